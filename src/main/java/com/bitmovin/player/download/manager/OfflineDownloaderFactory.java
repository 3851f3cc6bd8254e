/*
 * Picks a downloader for each DownloadRequest by its type. DASH, HLS and SmoothStreaming requests
 * get custom downloaders built from the URI, the stream keys and the shared constructor helper, a
 * "thumb" request gets a thumbnail downloader, and any other type goes to
 * DefaultDownloaderFactory. The OfflineContent given at construction fixes the thumbnail's target
 * file, so every thumb request made through one factory writes to the same file.
 */
package com.bitmovin.player.download.manager;

import com.bitmovin.player.offline.dash2.OfflineDashDownloader;
import com.bitmovin.player.hls.offline.BitmovinHlsDownloader;
import com.bitmovin.player.smooth.offline.SmoothOfflineDownloader;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflinePaths;
import com.bitmovin.player.offline.thumbnail.ThumbnailDownloader;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;

public final class OfflineDownloaderFactory extends DefaultDownloaderFactory {
    private final OfflineContent offlineContent;

    public OfflineDownloaderFactory(
            OfflineContent offlineContent,
            DownloaderConstructorHelper downloaderConstructorHelper
    ) {
        super(downloaderConstructorHelper);
        this.offlineContent = offlineContent;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        switch (request.type) {
            case DownloadRequest.TYPE_DASH: {
                return new OfflineDashDownloader(request.uri, request.streamKeys, downloaderConstructorHelper);
            }
            case DownloadRequest.TYPE_HLS: {
                return new BitmovinHlsDownloader(request.uri, request.streamKeys, downloaderConstructorHelper);
            }
            case DownloadRequest.TYPE_SS: {
                return new SmoothOfflineDownloader(request.uri, request.streamKeys, downloaderConstructorHelper);
            }
            // Stream keys are not passed on here, and the target file comes from
            // offlineContent.
            case "thumb": {
                return new ThumbnailDownloader(
                        request.uri,
                        OfflinePaths.getThumbnailFile(offlineContent),
                        downloaderConstructorHelper
                );
            }
            // Other types keep the default factory's mapping.
            default: {
                return super.createDownloader(request);
            }
        }
    }
}
