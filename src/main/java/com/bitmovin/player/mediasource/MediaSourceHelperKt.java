/*
 * Static helpers that build media sources: the request type of a source item, URL and time
 * conversions, merging side-loaded subtitles, routing reads through a cache, and turning finished
 * HTTP transfers into events.
 */
package com.bitmovin.player.mediasource;

import android.net.Uri;

import com.bitmovin.player.api.event.data.DownloadFinishedEvent;
import com.bitmovin.player.api.event.listener.OnDownloadFinishedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;
import com.bitmovin.player.exoplayer.upstream.TrackingHttpDataSource;
import com.bitmovin.player.exoplayer.upstream.TransferStats;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.download.CacheRegistry;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

import java.util.List;

/**
 * Helpers of MediaSourceFactory: request types, URIs, subtitle merging, cache and request metrics.
 */
public final class MediaSourceHelperKt {

    private MediaSourceHelperKt() {
    }

    public static Uri toUri(String url) {
        return Uri.parse(url);
    }

    /** Seconds to whole milliseconds. */
    public static int toIntMillis(double seconds) {
        // Truncates toward zero: 1.2345 s gives 1234 ms. Values beyond the int range clamp to
        // Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
        return (int) (seconds * 1000);
    }

    /** The request type of the source item's own manifest or file. */
    public static HttpRequestType getHttpRequestType(SourceItem sourceItem) {
        // Switching on a null enum throws NullPointerException, so a missing type is handled
        // first.
        if (sourceItem.getType() == null) {
            return HttpRequestType.UNKNOWN;
        }
        switch (sourceItem.getType()) {
            case DASH:
                return HttpRequestType.MANIFEST_DASH;
            case HLS:
                // An HLS source counts as the master playlist; the variant type is never returned
                // here.
                return HttpRequestType.MANIFEST_HLS_MASTER;
            case SMOOTH:
                return HttpRequestType.MANIFEST_SMOOTH;
            case PROGRESSIVE:
                return HttpRequestType.MEDIA_PROGRESSIVE;
            default:
                return HttpRequestType.UNKNOWN;
        }
    }

    /** The player configuration holds no bandwidth estimate settings; the meter keeps its defaults. */
    public static void configureBandwidthMeter(BandwidthMeter2 bandwidthMeter, PlayerConfiguration playerConfiguration) {
    }

    /** Side-loaded subtitles play beside the main source. */
    public static MediaSource mergeWithSubtitles(MediaSource mediaSource, List<SingleSampleMediaSource> subtitleSources) {
        // With no subtitles the main source is returned as is, not wrapped.
        if (subtitleSources.isEmpty()) {
            return mediaSource;
        }
        MediaSource[] sources = new MediaSource[subtitleSources.size() + 1];
        // Main source first, subtitles after it in list order: two subtitles give an array of
        // three.
        sources[0] = mediaSource;
        for (int i = 0; i < subtitleSources.size(); i++) {
            sources[i + 1] = subtitleSources.get(i);
        }
        return new MergingMediaSource(sources);
    }

    /** With a cache, manifest and data requests read through it. */
    public static void applyCache(DataSourceFactories dataSourceFactories, SourceItem sourceItem, Cache cache) {
        // Downloaded content plays from its own offline cache.
        if (sourceItem instanceof OfflineSourceItem) {
            // The offline item's cache replaces the one passed in, even if that was not null; a
            // null from the registry means no caching.
            cache = CacheRegistry.instance.getCache(((OfflineSourceItem) sourceItem).getCacheDirectory());
        }
        if (cache == null) {
            return;
        }
        // Each current factory becomes the upstream of a cache data source, so reads try the cache
        // first and fall back to it.
        dataSourceFactories.setManifestDataSourceFactory(new CacheDataSourceFactory(cache, dataSourceFactories.getManifestDataSourceFactory()));
        dataSourceFactories.setDataDataSourceFactory(new CacheDataSourceFactory(cache, dataSourceFactories.getDataDataSourceFactory()));
    }

    /** Each finished HTTP transfer becomes a DownloadFinishedEvent on the event bus. */
    public static TrackingHttpDataSource.RequestMetricCallback createMetricCallback(final EventBus eventBus) {
        return new TrackingHttpDataSource.RequestMetricCallback() {
            @Override
            public void onTransferEnded(TrackingHttpDataSource dataSource, TransferStats stats) {
                Uri uri = dataSource.getUri();
                // The final URI is reported only when it differs from the requested URL, for
                // example after a redirect. The duration goes from ms to seconds, 1500 becoming
                // 1.5.
                eventBus.dispatchEvent(OnDownloadFinishedListener.class, new DownloadFinishedEvent(stats.getRequestType(), stats.getUrl(),
                        uri != null && !uri.toString().equals(stats.getUrl()) ? uri.toString() : null,
                        stats.getDurationMs() / 1000.0, stats.getResponseCode(), stats.getBytesTransferred(), stats.isSuccess()));
            }
        };
    }
}
