/*
 * Single sample media period that keeps retrying a load while its errors are retryable and leaves
 * all other behaviour to SingleSampleMediaPeriod.
 */
package com.bitmovin.player.mediasource;

import androidx.annotation.Nullable;

import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SingleSampleMediaPeriod;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public class BitmovinSingleSampleMediaPeriod extends SingleSampleMediaPeriod {
    public BitmovinSingleSampleMediaPeriod(
            DataSpec dataSpec,
            DataSource.Factory dataSourceFactory,
            @Nullable TransferListener transferListener,
            Format format,
            long durationUs,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher eventDispatcher,
            boolean treatLoadErrorsAsEndOfStream
    ) {
        super(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy,
                eventDispatcher, treatLoadErrorsAsEndOfStream);
    }

    /**
     * When ExceptionUnwrapper reports the error as retryable, the load is retried with its error
     * count reset. This bypasses both the load error policy and treatLoadErrorsAsEndOfStream,
     * since the superclass is not called. For any other error the superclass decides.
     */
    @Override
    public Loader.LoadErrorAction onLoadError(SingleSampleMediaPeriod.SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        if (ExceptionUnwrapper.isRetryableError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
