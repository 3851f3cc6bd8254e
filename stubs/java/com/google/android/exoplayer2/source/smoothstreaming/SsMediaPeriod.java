// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.smoothstreaming;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A Smooth Streaming period: one track group per stream element, a chunk sample stream per selection. */
public class SsMediaPeriod implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<SsChunkSource>> {
    protected final SsChunkSource.Factory chunkSourceFactory;
    @Nullable protected final TransferListener transferListener;
    protected final LoaderErrorThrower manifestLoaderErrorThrower;
    protected final DrmSessionManager<?> drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final MediaSourceEventListener.EventDispatcher eventDispatcher;
    protected final Allocator allocator;
    protected final TrackGroupArray trackGroups;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected SsManifest manifest;
    @Nullable private Callback callback;
    @SuppressWarnings("unchecked")
    private ChunkSampleStream<SsChunkSource>[] sampleStreams = new ChunkSampleStream[0];
    private SequenceableLoader compositeSequenceableLoader;

    public SsMediaPeriod(SsManifest manifest, SsChunkSource.Factory chunkSourceFactory, @Nullable TransferListener transferListener,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
            LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator) {
        this.manifest = manifest;
        this.chunkSourceFactory = chunkSourceFactory;
        this.transferListener = transferListener;
        this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.allocator = allocator;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        TrackGroup[] groups = new TrackGroup[manifest.streamElements.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new TrackGroup(manifest.streamElements[i].formats);
        }
        this.trackGroups = new TrackGroupArray(groups);
        this.compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader(sampleStreams);
        eventDispatcher.mediaPeriodCreated();
    }

    public void updateManifest(SsManifest manifest) {
        this.manifest = manifest;
        for (ChunkSampleStream<SsChunkSource> sampleStream : sampleStreams) {
            sampleStream.getChunkSource().updateManifest(manifest);
        }
        if (callback != null) {
            callback.onContinueLoadingRequested(this);
        }
    }

    public void release() {
        for (ChunkSampleStream<SsChunkSource> sampleStream : sampleStreams) {
            sampleStream.release();
        }
        callback = null;
        eventDispatcher.mediaPeriodReleased();
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        this.callback = callback;
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        manifestLoaderErrorThrower.maybeThrowError();
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @SuppressWarnings("unchecked")
    @Override
    public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
            @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // Every existing stream is released and each selected track gets a new stream, so
        // mayRetainStreamFlags is ignored; ExoPlayer's SsMediaPeriod keeps a stream whose
        // selection is unchanged and may be retained, and releases only the dropped ones.
        for (ChunkSampleStream<SsChunkSource> sampleStream : sampleStreams) {
            sampleStream.release();
        }
        List<ChunkSampleStream<SsChunkSource>> newStreams = new ArrayList<>();
        for (int i = 0; i < selections.length; i++) {
            streams[i] = null;
            if (selections[i] == null || trackGroups.indexOf(selections[i].getTrackGroup()) == C.INDEX_UNSET) {
                continue;
            }
            ChunkSampleStream<SsChunkSource> stream = buildSampleStream(selections[i], positionUs);
            streams[i] = stream;
            streamResetFlags[i] = true;
            newStreams.add(stream);
        }
        sampleStreams = newStreams.toArray(new ChunkSampleStream[0]);
        compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader(sampleStreams);
        return positionUs;
    }

    public ChunkSampleStream<SsChunkSource> buildSampleStream(TrackSelection selection, long positionUs) {
        int streamElementIndex = trackGroups.indexOf(selection.getTrackGroup());
        SsChunkSource chunkSource = chunkSourceFactory.createChunkSource(manifestLoaderErrorThrower, manifest, streamElementIndex,
                selection, transferListener);
        return new ChunkSampleStream<>(manifest.streamElements[streamElementIndex].type, null, null, chunkSource, this, allocator,
                positionUs, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher);
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        for (ChunkSampleStream<SsChunkSource> sampleStream : sampleStreams) {
            sampleStream.discardBuffer(positionUs, toKeyframe);
        }
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        compositeSequenceableLoader.reevaluateBuffer(positionUs);
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return compositeSequenceableLoader.continueLoading(positionUs);
    }

    @Override
    public long getNextLoadPositionUs() {
        return compositeSequenceableLoader.getNextLoadPositionUs();
    }

    @Override
    public long readDiscontinuity() {
        // Always returns C.TIME_UNSET with no other effect; in ExoPlayer 2.11 the first call also
        // reports reading started through the event dispatcher.
        return C.TIME_UNSET;
    }

    @Override
    public long getBufferedPositionUs() {
        return compositeSequenceableLoader.getBufferedPositionUs();
    }

    @Override
    public long getBufferStartPositionUs() {
        return compositeSequenceableLoader.getBufferStartPositionUs();
    }

    @Override
    public long seekToUs(long positionUs) {
        for (ChunkSampleStream<SsChunkSource> sampleStream : sampleStreams) {
            sampleStream.seekToUs(positionUs);
        }
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        // Returns the requested position unchanged and ignores seekParameters; ExoPlayer hands the
        // request to a video sample stream so it can snap to a sync sample.
        return positionUs;
    }

    @Override
    public void onContinueLoadingRequested(ChunkSampleStream<SsChunkSource> sampleStream) {
        if (callback != null) {
            callback.onContinueLoadingRequested(this);
        }
    }
}
