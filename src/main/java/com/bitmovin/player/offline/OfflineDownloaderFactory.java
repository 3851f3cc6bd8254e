package com.bitmovin.player.offline;

import com.google.android.exoplayer2.offline.StreamKey;

public final class OfflineDownloaderFactory {
    /**
     * The track keys that select the downloaded tracks of a manifest for offline playback.
     */
    public static final Class<?>[] DEFAULT_TRACK_FILTER = new Class<?>[]{StreamKey.class};

    private OfflineDownloaderFactory() {
    }
}
