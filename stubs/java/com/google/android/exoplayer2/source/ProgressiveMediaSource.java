// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

/** A progressive file; its timeline has no known duration until its period reports one. */
public class ProgressiveMediaSource extends BaseMediaSource implements ProgressiveMediaPeriod.Listener {
    public static final int DEFAULT_LOADING_CHECK_INTERVAL_BYTES = 1024 * 1024;

    public static class Factory {
        protected final DataSource.Factory dataSourceFactory;
        @Nullable protected ExtractorsFactory extractorsFactory;
        @Nullable protected String customCacheKey;
        protected DrmSessionManager<?> drmSessionManager = DrmSessionManager.DUMMY;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected int continueLoadingCheckIntervalBytes = DEFAULT_LOADING_CHECK_INTERVAL_BYTES;
        protected boolean isCreateCalled;
        @Nullable protected Object tag;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Setters here never check isCreateCalled; ExoPlayer's factory throws
         * IllegalStateException when a setter is called after createMediaSource.
         */
        public Factory setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public Factory setCustomCacheKey(@Nullable String customCacheKey) {
            this.customCacheKey = customCacheKey;
            return this;
        }

        public Factory setDrmSessionManager(DrmSessionManager<?> drmSessionManager) {
            this.drmSessionManager = drmSessionManager;
            return this;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            isCreateCalled = true;
            return new ProgressiveMediaSource(uri, dataSourceFactory,
                    extractorsFactory != null ? extractorsFactory : new DefaultExtractorsFactory(), drmSessionManager,
                    loadErrorHandlingPolicy, customCacheKey, continueLoadingCheckIntervalBytes, tag);
        }
    }

    protected final Uri uri;
    protected final DataSource.Factory dataSourceFactory;
    protected final ExtractorsFactory extractorsFactory;
    protected final DrmSessionManager<?> drmSessionManager;
    protected final LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy;
    @Nullable protected final String customCacheKey;
    protected final int continueLoadingCheckIntervalBytes;
    @Nullable private final Object tag;
    @Nullable protected TransferListener transferListener;
    private long timelineDurationUs = C.TIME_UNSET;
    private boolean timelineIsSeekable;
    private boolean timelineIsLive;

    public ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy,
            @Nullable String customCacheKey, int continueLoadingCheckIntervalBytes, @Nullable Object tag) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadableLoadErrorHandlingPolicy = loadableLoadErrorHandlingPolicy;
        this.customCacheKey = customCacheKey;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        this.tag = tag;
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        transferListener = mediaTransferListener;
        drmSessionManager.prepare();
        notifySourceInfoRefreshed(timelineDurationUs, timelineIsSeekable, timelineIsLive);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        DataSource dataSource = dataSourceFactory.createDataSource();
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return new ProgressiveMediaPeriod(uri, dataSource, extractorsFactory.createExtractors(), drmSessionManager,
                loadableLoadErrorHandlingPolicy, createEventDispatcher(id), this, allocator, customCacheKey,
                continueLoadingCheckIntervalBytes);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        ((ProgressiveMediaPeriod) mediaPeriod).release();
    }

    @Override
    protected void releaseSourceInternal() {
        drmSessionManager.release();
    }

    @Override
    public void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive) {
        durationUs = durationUs == C.TIME_UNSET ? timelineDurationUs : durationUs;
        if (timelineDurationUs == durationUs && timelineIsSeekable == isSeekable && timelineIsLive == isLive) {
            return;
        }
        notifySourceInfoRefreshed(durationUs, isSeekable, isLive);
    }

    private void notifySourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive) {
        timelineDurationUs = durationUs;
        timelineIsSeekable = isSeekable;
        timelineIsLive = isLive;
        refreshSourceInfo(new SinglePeriodTimeline(timelineDurationUs, timelineIsSeekable, false, null, tag));
    }
}
