// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;
import java.util.Map;

/** Loads the segments of one group of HLS renditions (the variants, or one audio or subtitle rendition). */
public class HlsSampleStreamWrapper implements SequenceableLoader {

    public interface Callback extends SequenceableLoader.Callback<HlsSampleStreamWrapper> {
        void onPrepared();

        void onPlaylistRefreshRequired(Uri playlistUrl);
    }

    /**
     * Loading goes through one ChunkSampleStream in this stub, while ExoPlayer's wrapper loads HLS
     * media chunks itself into one sample queue per track.
     */
    private final class Stream extends ChunkSampleStream<HlsChunkSource> {
        Stream(int primaryTrackType, HlsChunkSource chunkSource, Allocator allocator, long positionUs,
                DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                MediaSourceEventListener.EventDispatcher eventDispatcher) {
            super(primaryTrackType, null, null, chunkSource,
                    source -> callback.onContinueLoadingRequested(HlsSampleStreamWrapper.this), allocator, positionUs,
                    drmSessionManager, loadErrorHandlingPolicy, eventDispatcher);
        }

        @Override
        public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            return HlsSampleStreamWrapper.this.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }

        Loader.LoadErrorAction onLoadErrorDefault(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    private final int trackType;
    private final Callback callback;
    private final HlsChunkSource chunkSource;
    private final Stream stream;
    @Nullable private final Format muxedAudioFormat;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private int primaryTrackGroupIndex = C.INDEX_UNSET;
    private boolean prepared;
    private boolean enabled;

    /**
     * overridingDrmInitData and metadataType are ignored in this stub, while ExoPlayer's wrapper
     * uses them for its formats' DRM data and its metadata track.
     */
    public HlsSampleStreamWrapper(int trackType, Callback callback, HlsChunkSource chunkSource,
            Map<String, DrmInitData> overridingDrmInitData, Allocator allocator, long positionUs, @Nullable Format muxedAudioFormat,
            DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher eventDispatcher, int metadataType) {
        this.trackType = trackType;
        this.callback = callback;
        this.chunkSource = chunkSource;
        this.muxedAudioFormat = muxedAudioFormat;
        this.stream = new Stream(getPrimaryTrackType(), chunkSource, allocator, positionUs, drmSessionManager,
                loadErrorHandlingPolicy, eventDispatcher);
    }

    /** The type of the tracks this wrapper loads; the variants' is video unless none of them has video. */
    public int getPrimaryTrackType() {
        if (trackType != C.TRACK_TYPE_DEFAULT) {
            return trackType;
        }
        TrackGroup group = chunkSource.getTrackGroup();
        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);
            if (format.width > 0 || MimeTypes.getTrackType(format.sampleMimeType) == C.TRACK_TYPE_VIDEO) {
                return C.TRACK_TYPE_VIDEO;
            }
        }
        return C.TRACK_TYPE_AUDIO;
    }

    public void prepareWithMasterPlaylistInfo(TrackGroup[] trackGroups, int primaryTrackGroupIndex) {
        this.trackGroups = new TrackGroupArray(trackGroups);
        this.primaryTrackGroupIndex = primaryTrackGroupIndex;
        this.prepared = true;
        // This stub calls onPrepared at once, inside this method, while ExoPlayer posts it to the
        // wrapper's handler, so here the callback runs before this method returns.
        callback.onPrepared();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    public int getPrimaryTrackGroupIndex() {
        return primaryTrackGroupIndex;
    }

    public SampleStream getSampleStream() {
        return stream;
    }

    public HlsChunkSource getChunkSource() {
        return chunkSource;
    }

    /** Loads for the selection, or stops loading when null. */
    public void selectTracks(@Nullable TrackSelection selection, long positionUs) {
        chunkSource.setTrackSelection(selection);
        boolean wasEnabled = enabled;
        enabled = selection != null;
        if (enabled && !wasEnabled) {
            stream.seekToUs(positionUs);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void seekToUs(long positionUs) {
        stream.seekToUs(positionUs);
    }

    public void discardBuffer(long positionUs, boolean toKeyframe) {
        stream.discardBuffer(positionUs, toKeyframe);
    }

    public void maybeThrowPrepareError() throws IOException {
        stream.maybeThrowError();
    }

    public void release() {
        stream.release();
    }

    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        return stream.onLoadErrorDefault(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }

    @Override
    public long getBufferedPositionUs() {
        return stream.getBufferedPositionUs();
    }

    @Override
    public long getBufferStartPositionUs() {
        return stream.getBufferStartPositionUs();
    }

    @Override
    public long getNextLoadPositionUs() {
        return stream.getNextLoadPositionUs();
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return stream.continueLoading(positionUs);
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }
}
