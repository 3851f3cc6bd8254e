// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.chunk;


import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Loads the chunks its source names one after another and keeps the span they cover as its buffer. */
public class ChunkSampleStream<T extends ChunkSource> implements SampleStream, SequenceableLoader, Loader.Callback<Chunk> {
    public final int primaryTrackType;
    private final T chunkSource;
    private final DrmSessionManager<?> drmSessionManager;
    @Nullable private DrmSession<?> drmSession;
    private final SequenceableLoader.Callback<ChunkSampleStream<T>> callback;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;
    private final Loader loader = new Loader("Loader:ChunkSampleStream");
    private final ChunkHolder nextChunkHolder = new ChunkHolder();
    private final ArrayList<MediaChunk> mediaChunks = new ArrayList<>();
    @Nullable private Format downstreamFormat;
    private long pendingResetPositionUs;
    private boolean loadingFinished;
    private boolean released;

    public ChunkSampleStream(int primaryTrackType, @Nullable int[] embeddedTrackTypes, @Nullable Format[] embeddedTrackFormats,
            T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator, long positionUs,
            DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher eventDispatcher) {
        // The embedded track arguments and the allocator are ignored here; ExoPlayer's stream
        // builds its sample queues from them.
        this.primaryTrackType = primaryTrackType;
        this.chunkSource = chunkSource;
        this.drmSessionManager = drmSessionManager;
        this.callback = callback;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.pendingResetPositionUs = positionUs;
    }

    public int getPrimaryTrackType() {
        return primaryTrackType;
    }

    public T getChunkSource() {
        return chunkSource;
    }

    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return chunkSource.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    public void seekToUs(long positionUs) {
        // Every seek drops all loaded chunks and reloads from positionUs; ExoPlayer's stream first
        // tries to seek within what its sample queue already holds.
        if (loader.isLoading()) {
            loader.cancelLoading();
        }
        mediaChunks.clear();
        loadingFinished = false;
        pendingResetPositionUs = positionUs;
    }

    public void discardBuffer(long positionUs, boolean toKeyframe) {
        while (mediaChunks.size() > 1 && mediaChunks.get(0).endTimeUs <= positionUs) {
            mediaChunks.remove(0);
        }
    }

    public void release() {
        released = true;
        loader.release();
        if (drmSession != null) {
            drmSession.release();
            drmSession = null;
        }
    }

    @Override
    public boolean isReady() {
        // Here the stream is ready as soon as one chunk is held; ExoPlayer's stream asks its
        // sample queue whether a sample can be read.
        return loadingFinished || !mediaChunks.isEmpty();
    }

    @Nullable
    @Override
    public Exception getRendererError() {
        return drmSession != null && drmSession.getState() == DrmSession.STATE_ERROR ? drmSession.getError() : null;
    }

    @Override
    public void maybeThrowError() throws IOException {
        loader.maybeThrowError();
        if (!loader.isLoading()) {
            chunkSource.maybeThrowError();
        }
    }

    @Override
    public long getBufferedPositionUs() {
        if (loadingFinished) {
            return C.TIME_END_OF_SOURCE;
        }
        return mediaChunks.isEmpty() ? pendingResetPositionUs : mediaChunks.get(mediaChunks.size() - 1).endTimeUs;
    }

    @Override
    public long getBufferStartPositionUs() {
        return mediaChunks.isEmpty() ? C.TIME_UNSET : mediaChunks.get(0).startTimeUs;
    }

    @Override
    public long getNextLoadPositionUs() {
        return loadingFinished ? C.TIME_END_OF_SOURCE : getBufferedPositionUs();
    }

    @Override
    public boolean continueLoading(long positionUs) {
        if (released || loadingFinished || loader.isLoading()) {
            return false;
        }
        long loadPositionUs = mediaChunks.isEmpty() ? pendingResetPositionUs : mediaChunks.get(mediaChunks.size() - 1).endTimeUs;
        chunkSource.getNextChunk(positionUs, loadPositionUs, mediaChunks, nextChunkHolder);
        boolean endOfStream = nextChunkHolder.endOfStream;
        Chunk loadable = nextChunkHolder.chunk;
        nextChunkHolder.clear();
        if (endOfStream) {
            loadingFinished = true;
            return true;
        }
        if (loadable == null) {
            return false;
        }
        DrmInitData drmInitData = loadable.trackFormat.drmInitData;
        // Here one DRM session is acquired from the first chunk that carries DRM init data, and it
        // is kept until release; ExoPlayer acquires sessions as its sample queue reads formats.
        if (drmSession == null && drmInitData != null && drmSessionManager.canAcquireSession(drmInitData)) {
            Looper looper = Looper.myLooper();
            drmSession = drmSessionManager.acquireSession(looper != null ? looper : Looper.getMainLooper(), drmInitData);
        }
        long elapsedRealtimeMs = loader.startLoading(loadable, this,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(loadable.type));
        eventDispatcher.loadStarted(loadable.dataSpec, loadable.type, primaryTrackType, loadable.trackFormat,
                loadable.startTimeUs, loadable.endTimeUs, elapsedRealtimeMs);
        return true;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }

    @Override
    public void onLoadCompleted(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs) {
        chunkSource.onChunkLoadCompleted(loadable);
        eventDispatcher.loadCompleted(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), loadable.type,
                primaryTrackType, loadable.trackFormat, loadable.startTimeUs, loadable.endTimeUs, elapsedRealtimeMs,
                loadDurationMs, loadable.bytesLoaded());
        // A media chunk joins the buffer only once it has loaded, and the format change is
        // reported here; ExoPlayer queues a media chunk when its load starts and reports format
        // changes as samples are read.
        if (loadable instanceof MediaChunk) {
            mediaChunks.add((MediaChunk) loadable);
            if (!loadable.trackFormat.equals(downstreamFormat)) {
                downstreamFormat = loadable.trackFormat;
                eventDispatcher.downstreamFormatChanged(primaryTrackType, downstreamFormat, loadable.startTimeUs);
            }
        }
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public void onLoadCanceled(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        long blacklistDurationMs = loadErrorHandlingPolicy.getBlacklistDurationMsFor(loadable.type, loadDurationMs, error, errorCount);
        Loader.LoadErrorAction action;
        if (blacklistDurationMs != C.TIME_UNSET && chunkSource.onChunkLoadError(loadable, true, error, blacklistDurationMs)) {
            action = Loader.DONT_RETRY;
        } else {
            long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(loadable.type, loadDurationMs, error, errorCount);
            action = retryDelayMs != C.TIME_UNSET ? Loader.createRetryAction(false, retryDelayMs) : Loader.DONT_RETRY_FATAL;
        }
        eventDispatcher.loadError(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), loadable.type,
                primaryTrackType, loadable.trackFormat, loadable.startTimeUs, loadable.endTimeUs, elapsedRealtimeMs,
                loadDurationMs, loadable.bytesLoaded(), error, !action.isRetry());
        if (!action.isRetry()) {
            callback.onContinueLoadingRequested(this);
        }
        return action;
    }

}
