/*
 * Lists one TrackKey.Deserializer for each of the two track key classes, OfflineStreamKey and
 * ThumbnailTrackState. The private constructor keeps the class from being instantiated.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.offline.tracks.ThumbnailTrackState;
import com.bitmovin.player.offline.tracks.TrackKey;

public final class OfflineConstants {
    public static final TrackKey.Deserializer[] ALL_TRACK_KEY_DESERIALIZER = new TrackKey.Deserializer[]{
            new TrackKey.Deserializer(OfflineStreamKey.class), new TrackKey.Deserializer(ThumbnailTrackState.class)};

    private OfflineConstants() {
    }
}
