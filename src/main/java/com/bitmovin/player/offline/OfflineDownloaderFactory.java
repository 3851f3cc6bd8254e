package com.bitmovin.player.offline;

import com.bitmovin.player.offline.tracks.ThumbnailTrackState;
import com.google.android.exoplayer2.offline.StreamKey;

public final class OfflineDownloaderFactory {
    /**
     * The track keys that select the downloaded tracks of a manifest for offline playback.
     */
    public static final Class<?>[] DEFAULT_TRACK_FILTER = new Class<?>[]{StreamKey.class};

    /**
     * The track keys an offline content's track-state file holds.
     */
    public static final Class<?>[] TRACK_STATE_TYPES = new Class<?>[]{OfflineStreamKey.class, ThumbnailTrackState.class};

    private OfflineDownloaderFactory() {
    }
}
