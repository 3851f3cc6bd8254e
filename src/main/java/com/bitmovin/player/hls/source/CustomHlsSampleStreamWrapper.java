/*
 * Sample stream wrapper for one HLS track group that keeps loading chunks past errors that
 * ExceptionUnwrapper judges retryable, and otherwise behaves like the ExoPlayer base wrapper.
 * CustomHlsMediaPeriod creates it with itself as the callback.
 */
package com.bitmovin.player.hls.source;

import androidx.annotation.Nullable;

import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.util.Map;

public class CustomHlsSampleStreamWrapper extends HlsSampleStreamWrapper {
    /**
     * Arguments go unchanged to the base wrapper; chunkSource decides which chunks load, and
     * callback receives the wrapper's progress.
     */
    public CustomHlsSampleStreamWrapper(int trackType, Callback callback, HlsChunkSource chunkSource, Map<String, DrmInitData> overridingDrmInitData,
                                        Allocator allocator, long positionUs, @Nullable Format muxedAudioFormat, DrmSessionManager<?> drmSessionManager,
                                        LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, int metadataType) {
        super(trackType, callback, chunkSource, overridingDrmInitData, allocator, positionUs, muxedAudioFormat, drmSessionManager, loadErrorHandlingPolicy,
            eventDispatcher, metadataType);
    }

    /**
     * Retries chunk load errors that are considered retryable with a reset error count;
     * all other errors are handled by the default behaviour.
     */
    @Override
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error,
                                              int errorCount) {
        // Resetting the error count means the load error policy never counts these failures, so a
        // chunk that keeps failing with a retryable error is retried for as long as the error
        // stays retryable.
        if (ExceptionUnwrapper.isRetryableError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        // Non-retryable errors keep the base handling, which applies the load error policy with
        // the real errorCount.
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
