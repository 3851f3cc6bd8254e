/*
 * Builds a Smooth Streaming media period whose sample streams are BitmovinChunkSampleStream
 * instances instead of the stock ChunkSampleStream. Everything else comes from SsMediaPeriod's
 * fields, including track groups, allocator and DRM. The chunk source factory passed in decides
 * how each element's data is loaded, for example SmoothDataSourceFactory choosing a typed data
 * source.
 */
package com.bitmovin.player.smooth;

import androidx.annotation.Nullable;

import com.bitmovin.player.media.exo.chunk.BitmovinChunkSampleStream;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public class SmoothMediaPeriod extends SsMediaPeriod {

    public SmoothMediaPeriod(SsManifest manifest, SsChunkSource.Factory chunkSourceFactory, @Nullable TransferListener mediaTransferListener, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator) {
        super(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, manifestLoaderErrorThrower, allocator);
    }

    /*
     * Overwritten to return a custom version of the {@link com.google.android.exoplayer2.source.chunk.ChunkSampleStream}
     *
     * @see {@link com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod#buildSampleStream(TrackSelection, long)}
     */
    @Override
    public ChunkSampleStream<SsChunkSource> buildSampleStream(TrackSelection selection, long positionUs) {
        // The track group's position in trackGroups serves as the stream element index into the
        // manifest. Both must therefore stay in the same order, and the selection's group must be
        // one of this period's groups.
        int streamElementIndex = trackGroups.indexOf(selection.getTrackGroup());

        // A new chunk source is created for every sample stream, using the period's manifest and
        // transfer listener.
        SsChunkSource chunkSource = chunkSourceFactory.createChunkSource(manifestLoaderErrorThrower, manifest, streamElementIndex, selection, transferListener);

        // Built from the element's track type, the new chunk source and this period's shared
        // allocator, DRM session manager, error policy and event dispatcher, starting at
        // positionUs.
        return new BitmovinChunkSampleStream<SsChunkSource>(manifest.streamElements[streamElementIndex].type,
                null,
                null,
                chunkSource, this, allocator, positionUs, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher);
    }
}
