/*
 * Prepares HLS content for offline download. It reads the URL of the item's HLS source and builds
 * an HlsMediaSource over the given data source factory. It then wraps that source in a
 * DownloadHelper whose download type is "hls". Stream keys pass through only when they are already
 * StreamKey instances.
 */
package com.bitmovin.player.offline.hls;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download.DownloadHandler;
import com.bitmovin.player.offline.OfflineStreamKey;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class HlsDownloadHandler extends DownloadHandler {

    public HlsDownloadHandler(OfflineContent offlineContent, String id, Context context, int maxRetries) {
        super(offlineContent, id, context, maxRetries);
    }

    @Override
    public Uri getUri(SourceItem sourceItem) {
        // Only the HLS source of the item is consulted.
        return Uri.parse(sourceItem.getHlsSource().getUrl());
    }

    @Override
    public DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {
        // The default HLS playlist parsing of the factory is used; no custom parser is set.
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(getContentUri());
        // The type comes from getContentType, so it stays "hls"; the cache key is null and the
        // renderer array is empty.
        return new DownloadHelper(getContentType(),
                getContentUri(),
                null,
                mediaSource,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                new RendererCapabilities[0]);
    }

    @Nullable
    @Override
    public StreamKey toStreamKey(OfflineStreamKey offlineStreamKey) {
        // Any OfflineStreamKey that is not also a StreamKey maps to null.
        if (offlineStreamKey instanceof StreamKey) {
            return (StreamKey) offlineStreamKey;
        }

        return null;
    }

    @Override
    public String getContentType() {
        return "hls";
    }
}
