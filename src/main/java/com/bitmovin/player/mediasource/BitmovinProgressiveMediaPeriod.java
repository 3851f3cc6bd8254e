/*
 * Progressive media period that changes only how load errors are answered. Errors that the
 * unwrapper helper classes as retryable trigger an immediate retry. Every other error is passed to
 * the base class policy together with its error count.
 */
package com.bitmovin.player.mediasource;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

public class BitmovinProgressiveMediaPeriod extends ProgressiveMediaPeriod {

    /**
     * All arguments go unchanged to the superclass; this subclass adds no state of its own.
     */
    public BitmovinProgressiveMediaPeriod(Uri uri, DataSource dataSource, Extractor[] extractors, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, ProgressiveMediaPeriod.Listener listener, Allocator allocator, @Nullable String customCacheKey, int continueLoadingCheckIntervalBytes) {
        super(uri, dataSource, extractors, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, listener, allocator, customCacheKey, continueLoadingCheckIntervalBytes);
    }

    // Retryable errors are retried without counting towards the error limit
    @Override
    public Loader.LoadErrorAction onLoadError(ProgressiveMediaPeriod.ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Loader.RETRY_RESET_ERROR_COUNT retries the load and restarts the error count from zero,
        // so a run of retryable failures never reaches the base policy's limit; the count supplied
        // here is ignored for those errors.
        return ExceptionUnwrapper.isRetryableError(error) ? Loader.RETRY_RESET_ERROR_COUNT : super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
