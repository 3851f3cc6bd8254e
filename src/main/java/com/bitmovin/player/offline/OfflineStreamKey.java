/*
 * Extends ExoPlayer's StreamKey with an int track type, so a stored key also records what kind of
 * track it selects. The period, group and track indexes go to StreamKey unchanged. Implementing
 * OfflineTrack over StreamKey lets the track-state storage handle it.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.offline.tracks.OfflineTrack;
import com.google.android.exoplayer2.offline.StreamKey;

/**
 * A stream key that also holds the track type (1 audio, 2 video, 3 text), which weighs the
 * download in the overall progress.
 */
public class OfflineStreamKey extends StreamKey implements OfflineTrack<StreamKey> {
    private final int type;

    public OfflineStreamKey(int periodIndex, int groupIndex, int trackIndex, int type) {
        super(periodIndex, groupIndex, trackIndex);
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
