// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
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
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

/** A DASH period: one track group per adaptation set, a chunk sample stream per selected group. */
public class DashMediaPeriod implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<DashChunkSource>> {

    public static final class TrackGroupInfo {
        public final int[] adaptationSetIndices;
        public final int trackType;
        public final int primaryTrackGroupIndex;
        public final int embeddedEventMessageTrackGroupIndex;
        public final int embeddedCea608TrackGroupIndex;

        /**
         * Both embedded indices are always INDEX_UNSET here, so no embedded event-message or
         * CEA-608 group is ever built, unlike in ExoPlayer.
         */
        TrackGroupInfo(int trackType, int[] adaptationSetIndices, int primaryTrackGroupIndex) {
            this.trackType = trackType;
            this.adaptationSetIndices = adaptationSetIndices;
            this.primaryTrackGroupIndex = primaryTrackGroupIndex;
            this.embeddedEventMessageTrackGroupIndex = C.INDEX_UNSET;
            this.embeddedCea608TrackGroupIndex = C.INDEX_UNSET;
        }
    }

    public final int id;
    protected final DashChunkSource.Factory chunkSourceFactory;
    @Nullable protected final TransferListener transferListener;
    protected final DrmSessionManager<?> drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final MediaSourceEventListener.EventDispatcher eventDispatcher;
    protected final long elapsedRealtimeOffsetMs;
    protected final LoaderErrorThrower manifestLoaderErrorThrower;
    protected final Allocator allocator;
    protected final TrackGroupArray trackGroups;
    protected final TrackGroupInfo[] trackGroupInfos;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final PlayerEmsgHandler playerEmsgHandler;
    protected final IdentityHashMap<ChunkSampleStream<DashChunkSource>, PlayerEmsgHandler.PlayerTrackEmsgHandler> trackEmsgHandlerBySampleStream = new IdentityHashMap<>();
    protected DashManifest manifest;
    protected int periodIndex;
    @Nullable private Callback callback;
    @SuppressWarnings("unchecked")
    private ChunkSampleStream<DashChunkSource>[] sampleStreams = new ChunkSampleStream[0];
    private SequenceableLoader compositeSequenceableLoader;

    public DashMediaPeriod(int id, DashManifest manifest, int periodIndex, DashChunkSource.Factory chunkSourceFactory,
            @Nullable TransferListener transferListener, DrmSessionManager<?> drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
            long elapsedRealtimeOffsetMs, LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback) {
        this.id = id;
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        this.chunkSourceFactory = chunkSourceFactory;
        this.transferListener = transferListener;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
        this.allocator = allocator;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.playerEmsgHandler = new PlayerEmsgHandler(manifest, playerEmsgCallback, allocator);
        this.compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader(sampleStreams);
        Pair<TrackGroupArray, TrackGroupInfo[]> result = buildTrackGroups(drmSessionManager,
                manifest.getPeriod(periodIndex).adaptationSets, manifest.getPeriod(periodIndex).eventStreams);
        this.trackGroups = result.first;
        this.trackGroupInfos = result.second;
        eventDispatcher.mediaPeriodCreated();
    }

    /**
     * eventStreams is ignored and each adaptation set becomes its own group; ExoPlayer also merges
     * sets marked as switchable and adds groups for event streams and embedded tracks.
     */
    public static Pair<TrackGroupArray, TrackGroupInfo[]> buildTrackGroups(DrmSessionManager<?> drmSessionManager,
            List<AdaptationSet> adaptationSets, List<EventStream> eventStreams) {
        List<TrackGroup> groups = new ArrayList<>();
        List<TrackGroupInfo> infos = new ArrayList<>();
        for (int i = 0; i < adaptationSets.size(); i++) {
            AdaptationSet adaptationSet = adaptationSets.get(i);
            Format[] formats = new Format[adaptationSet.representations.size()];
            for (int j = 0; j < formats.length; j++) {
                formats[j] = adaptationSet.representations.get(j).format;
            }
            infos.add(new TrackGroupInfo(adaptationSet.type, new int[] {i}, groups.size()));
            groups.add(new TrackGroup(formats));
        }
        return Pair.create(new TrackGroupArray(groups.toArray(new TrackGroup[0])), infos.toArray(new TrackGroupInfo[0]));
    }

    public void updateManifest(DashManifest manifest, int periodIndex) {
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        playerEmsgHandler.updateManifest(manifest);
        for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
            sampleStream.getChunkSource().updateManifest(manifest, periodIndex);
        }
        if (callback != null) {
            callback.onContinueLoadingRequested(this);
        }
    }

    public void release() {
        playerEmsgHandler.release();
        for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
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
        for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
            sampleStream.maybeThrowError();
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @SuppressWarnings("unchecked")
    @Override
    public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
            @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // Every existing stream is released and each selected one is rebuilt with its reset flag
        // set, ignoring mayRetainStreamFlags; ExoPlayer keeps streams whose selection is unchanged
        // and may be retained.
        for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
            sampleStream.release();
        }
        trackEmsgHandlerBySampleStream.clear();
        List<ChunkSampleStream<DashChunkSource>> newStreams = new ArrayList<>();
        for (int i = 0; i < selections.length; i++) {
            streams[i] = null;
            if (selections[i] == null) {
                continue;
            }
            int groupIndex = trackGroups.indexOf(selections[i].getTrackGroup());
            if (groupIndex == C.INDEX_UNSET) {
                continue;
            }
            ChunkSampleStream<DashChunkSource> stream = buildSampleStream(trackGroupInfos[groupIndex], selections[i], positionUs);
            streams[i] = stream;
            streamResetFlags[i] = true;
            newStreams.add(stream);
        }
        sampleStreams = newStreams.toArray(new ChunkSampleStream[0]);
        compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader(sampleStreams);
        return positionUs;
    }

    public ChunkSampleStream<DashChunkSource> buildSampleStream(TrackGroupInfo trackGroupInfo, TrackSelection selection, long positionUs) {
        PlayerEmsgHandler.PlayerTrackEmsgHandler trackPlayerEmsgHandler = null;
        // Event-message tracks are off, with no caption formats and a null emsg handler, so the
        // handler map holds only nulls; ExoPlayer passes the group's embedded settings and creates
        // a per-track handler when they are enabled.
        DashChunkSource chunkSource = chunkSourceFactory.createDashChunkSource(manifestLoaderErrorThrower, manifest, periodIndex,
                trackGroupInfo.adaptationSetIndices, selection, trackGroupInfo.trackType, elapsedRealtimeOffsetMs, false,
                Collections.emptyList(), trackPlayerEmsgHandler, transferListener);
        ChunkSampleStream<DashChunkSource> stream = new ChunkSampleStream<>(trackGroupInfo.trackType, null, null, chunkSource,
                this, allocator, positionUs, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher);
        synchronized (this) {
            trackEmsgHandlerBySampleStream.put(stream, trackPlayerEmsgHandler);
        }
        return stream;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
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
        for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
            sampleStream.seekToUs(positionUs);
        }
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
            if (sampleStream.primaryTrackType == C.TRACK_TYPE_VIDEO) {
                return sampleStream.getAdjustedSeekPositionUs(positionUs, seekParameters);
            }
        }
        return positionUs;
    }

    @Override
    public void onContinueLoadingRequested(ChunkSampleStream<DashChunkSource> sampleStream) {
        if (callback != null) {
            callback.onContinueLoadingRequested(this);
        }
    }
}
