/*
 * Progressive media source whose periods are BitmovinProgressiveMediaPeriod instances. The nested
 * Factory builds this source and fills in DefaultExtractorsFactory when no extractors were set.
 * createPeriod then opens a data source for each period and hands it, together with the source's
 * settings, to the period.
 */
package com.bitmovin.player.mediasource;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public class BitmovinProgressiveMediaSource extends ProgressiveMediaSource {

    /**
     * Stores all settings through ProgressiveMediaSource; createPeriod later reads them back from
     * the inherited fields.
     */
    public BitmovinProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                          ExtractorsFactory extractorsFactory,
                                          DrmSessionManager<?> drmSessionManager,
                                          LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                          @Nullable String customCacheKey,
                                          int continueLoadingCheckIntervalBytes,
                                          @Nullable Object tag) {
        super(uri, dataSourceFactory, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy,
                customCacheKey, continueLoadingCheckIntervalBytes, tag);
    }

    /**
     * Every call opens a new data source and a new set of extractors, so periods share neither.
     */
    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        DataSource dataSource = dataSourceFactory.createDataSource();
        // The transfer listener is read once into a local; when it is null, the data source is
        // used without one.
        TransferListener transferListener = this.transferListener;
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        // The source itself is passed as the period's listener argument.
        return new BitmovinProgressiveMediaPeriod(uri, dataSource, extractorsFactory.createExtractors(),
                drmSessionManager, loadableLoadErrorHandlingPolicy,
                createEventDispatcher(id), this,
                allocator, customCacheKey, continueLoadingCheckIntervalBytes);
    }

    public static class Factory extends ProgressiveMediaSource.Factory {
        /**
         * Creates a new factory for {@link ProgressiveMediaSource}s, using the extractors provided by
         * {@link DefaultExtractorsFactory} unless others are set.
         *
         * @param dataSourceFactory A data source factory that will be used to create media data sources.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        /**
         * Sets the inherited isCreateCalled flag. It then falls back to DefaultExtractorsFactory
         * and keeps that in the factory, so later calls reuse the same extractors factory.
         */
        @Override
        public ProgressiveMediaSource createMediaSource(Uri uri) {
            isCreateCalled = true;
            if (extractorsFactory == null) {
                extractorsFactory = new DefaultExtractorsFactory();
            }
            return new BitmovinProgressiveMediaSource(uri, dataSourceFactory, extractorsFactory,
                    drmSessionManager, loadErrorHandlingPolicy, customCacheKey,
                    continueLoadingCheckIntervalBytes, tag);
        }
    }
}
