/*
 * Chooses a download handler by the content's source type. DASH, HLS, Smooth Streaming and
 * progressive sources each get their own handler, and all of them are built from the same content,
 * user agent, context and retry limit. The two class arrays name the key types used to filter
 * tracks and to read the track-state file.
 */
package com.bitmovin.player.offline;

import android.content.Context;

import com.bitmovin.player.offline.dash.DashDownloadHandler;
import com.bitmovin.player.offline.download.OfflineContentDownloader;
import com.bitmovin.player.offline.hls.HlsDownloadHandler;
import com.bitmovin.player.offline.progressive.ProgressiveDownloadHandler;
import com.bitmovin.player.offline.smoothstreaming.SmoothStreamingDownloadHandler;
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

    /**
     * The download handler for the content's source type; null for a source without a type.
     */
    public static OfflineContentDownloader create(OfflineContent offlineContent, String userAgent, Context context, int maxRetries) {
        // A source without a type has no handler. Returning here also keeps the switch below from
        // throwing NullPointerException, which a switch on a null enum does.
        if (offlineContent.getSourceItem().getType() == null) {
            return null;
        }
        switch (offlineContent.getSourceItem().getType()) {
            case DASH:
                return new DashDownloadHandler(offlineContent, userAgent, context, maxRetries);
            case HLS:
                return new HlsDownloadHandler(offlineContent, userAgent, context, maxRetries);
            case SMOOTH:
                return new SmoothStreamingDownloadHandler(offlineContent, userAgent, context, maxRetries);
            case PROGRESSIVE:
                return new ProgressiveDownloadHandler(offlineContent, userAgent, context, maxRetries);
            // Any other source type also gives null, so callers must check the result before using
            // it.
            default:
                return null;
        }
    }
}
