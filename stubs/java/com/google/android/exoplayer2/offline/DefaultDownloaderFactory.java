// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.source.dash.offline.DashDownloader;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader;

public class DefaultDownloaderFactory implements DownloaderFactory {
    protected final DownloaderConstructorHelper downloaderConstructorHelper;

    public DefaultDownloaderFactory(DownloaderConstructorHelper downloaderConstructorHelper) {
        this.downloaderConstructorHelper = downloaderConstructorHelper;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        switch (request.type) {
            case DownloadRequest.TYPE_PROGRESSIVE:
                return new ProgressiveDownloader(request.uri, request.customCacheKey, downloaderConstructorHelper);
            case DownloadRequest.TYPE_DASH:
                // Built directly here; ExoPlayer's factory finds the DASH, HLS and SmoothStreaming
                // downloaders by reflection and throws IllegalStateException when their module is
                // missing.
                return new DashDownloader(request.uri, request.streamKeys, downloaderConstructorHelper);
            case DownloadRequest.TYPE_HLS:
                return new HlsDownloader(request.uri, request.streamKeys, downloaderConstructorHelper);
            case DownloadRequest.TYPE_SS:
                return new SsDownloader(request.uri, request.streamKeys, downloaderConstructorHelper);
            default:
                throw new IllegalArgumentException("Unsupported type: " + request.type);
        }
    }
}
