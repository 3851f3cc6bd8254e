/*
 * Chunk sample stream that behaves like ChunkSampleStream except when a chunk load fails with an
 * error that ExceptionUnwrapper reports as retryable.
 */
package com.bitmovin.player.media.exo.chunk;

import androidx.annotation.Nullable;

import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

public class BitmovinChunkSampleStream<T extends ChunkSource> extends ChunkSampleStream<T> {

    public BitmovinChunkSampleStream(int primaryTrackType, @Nullable int[] embeddedTrackTypes, @Nullable Format[] embeddedTrackFormats, T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator, long positionUs, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher) {
        super(primaryTrackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, callback, allocator, positionUs, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher);
    }

    /**
     * A retryable error returns RETRY_RESET_ERROR_COUNT, so the loader retries the same chunk with
     * its error count reset. For these errors the superclass's load error policy is never
     * consulted, and such failures never count toward a retry limit. Any other error goes to the
     * superclass handling unchanged.
     */
    @Override
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        if (ExceptionUnwrapper.isRetryableError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
