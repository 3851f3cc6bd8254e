// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

/** A source of one sample of a known format and duration. */
public class SingleSampleMediaSource extends BaseMediaSource {

    public static class Factory {
        protected final DataSource.Factory dataSourceFactory;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected boolean treatLoadErrorsAsEndOfStream;
        protected boolean isCreateCalled;
        @Nullable protected Object tag;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Setters here never check isCreateCalled; ExoPlayer's factory throws
         * IllegalStateException when one is called after createMediaSource.
         */
        public Factory setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public Factory setTreatLoadErrorsAsEndOfStream(boolean treatLoadErrorsAsEndOfStream) {
            this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
            return this;
        }

        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            isCreateCalled = true;
            return new SingleSampleMediaSource(uri, dataSourceFactory, format, durationUs, loadErrorHandlingPolicy,
                    treatLoadErrorsAsEndOfStream, tag);
        }
    }

    protected final DataSpec dataSpec;
    protected final DataSource.Factory dataSourceFactory;
    protected final Format format;
    protected final long durationUs;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final boolean treatLoadErrorsAsEndOfStream;
    private final SinglePeriodTimeline timeline;
    @Nullable protected TransferListener transferListener;

    public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream, @Nullable Object tag) {
        this.dataSourceFactory = dataSourceFactory;
        this.format = format;
        this.durationUs = durationUs;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
        this.dataSpec = new DataSpec(uri, DataSpec.FLAG_ALLOW_GZIP);
        this.timeline = new SinglePeriodTimeline(durationUs, true, false, null, tag);
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        transferListener = mediaTransferListener;
        refreshSourceInfo(timeline);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return new SingleSampleMediaPeriod(dataSpec, dataSourceFactory, transferListener, format, durationUs,
                loadErrorHandlingPolicy, createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        ((SingleSampleMediaPeriod) mediaPeriod).release();
    }

    @Override
    protected void releaseSourceInternal() {
    }
}
