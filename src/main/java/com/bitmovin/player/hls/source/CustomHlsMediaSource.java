/*
 * Creates HLS media sources whose periods are CustomHlsMediaPeriod instances instead of the
 * ExoPlayer default. CustomHlsMediaSourceFactory builds the source from its configured settings
 * and a new playlist tracker. The source stores those settings and passes them on to each period
 * it creates. createPeriod is where the custom period, and through it the retagged data sources
 * and custom error handling, enter playback.
 */
package com.bitmovin.player.hls.source;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public class CustomHlsMediaSource extends HlsMediaSource {
    public CustomHlsMediaSource(Uri manifestUri, HlsDataSourceFactory dataSourceFactory, HlsExtractorFactory extractorFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                                DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                HlsPlaylistTracker playlistTracker, boolean allowChunklessPreparation, int metadataType,
                                boolean useSessionKeys, @Nullable Object tag) {
        super(manifestUri, dataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy,
            playlistTracker, allowChunklessPreparation, metadataType, useSessionKeys, tag);
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // Each period gets its own event dispatcher bound to its period id, so its load events are
        // reported against that period.
        MediaSourceEventListener.EventDispatcher eventDispatcher = this.createEventDispatcher(id);
        // Apart from the dispatcher and allocator, every argument comes from the source's fields,
        // so all periods of one source share the same extractor factory, tracker and data source
        // factory.
        return new CustomHlsMediaPeriod(this.extractorFactory, this.playlistTracker, this.dataSourceFactory, this.mediaTransferListener, this.drmSessionManager, this.loadErrorHandlingPolicy, eventDispatcher, allocator, this.compositeSequenceableLoaderFactory, this.allowChunklessPreparation, this.metadataType, this.useSessionKeys);
    }

    public static final class CustomHlsMediaSourceFactory extends Factory {
        public CustomHlsMediaSourceFactory(HlsDataSourceFactory hlsDataSourceFactory) {
            super(hlsDataSourceFactory);
        }

        /**
         * Overridden so the factory's settings end up in a CustomHlsMediaSource rather than the
         * base HlsMediaSource.
         */
        @Override
        public HlsMediaSource createMediaSource(Uri uri) {
            // Sets the base factory's flag recording that a source has been created.
            this.isCreateCalled = true;
            // With stream keys set, playlists are parsed through a filter that keeps only the
            // selected streams.
            if (this.streamKeys != null) {
                this.playlistParserFactory = new FilteringHlsPlaylistParserFactory(this.playlistParserFactory, this.streamKeys);
            }

            // A fresh playlist tracker is made for each source, using the same data source factory
            // and error policy as the segments.
            return new CustomHlsMediaSource(uri, this.hlsDataSourceFactory, this.extractorFactory, this.compositeSequenceableLoaderFactory, this.drmSessionManager, this.loadErrorHandlingPolicy, this.playlistTrackerFactory.createTracker(this.hlsDataSourceFactory, this.loadErrorHandlingPolicy, this.playlistParserFactory), this.allowChunklessPreparation, this.metadataType, this.useSessionKeys, this.tag);
        }
    }
}
