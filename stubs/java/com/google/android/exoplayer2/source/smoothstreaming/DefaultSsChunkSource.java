// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.smoothstreaming;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkHolder;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;

/** Names the next fragment of the selected quality level from the stream element's chunk times. */
public class DefaultSsChunkSource implements SsChunkSource {

    public static final class Factory implements SsChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public SsChunkSource createChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest, int elementIndex,
                TrackSelection trackSelection, @Nullable TransferListener transferListener) {
            DataSource dataSource = dataSourceFactory.createDataSource();
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            return new DefaultSsChunkSource(manifestLoaderErrorThrower, manifest, elementIndex, trackSelection, dataSource);
        }
    }

    private final LoaderErrorThrower manifestLoaderErrorThrower;
    private final int streamElementIndex;
    private final TrackSelection trackSelection;
    private final DataSource dataSource;
    private SsManifest manifest;
    private int currentManifestChunkOffset;
    @Nullable private IOException fatalError;

    public DefaultSsChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest, int streamElementIndex,
            TrackSelection trackSelection, DataSource dataSource) {
        this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
        this.manifest = manifest;
        this.streamElementIndex = streamElementIndex;
        this.trackSelection = trackSelection;
        this.dataSource = dataSource;
    }

    /**
     * Returns the position unchanged and ignores seekParameters. ExoPlayer resolves the position
     * against the start of the chunk that holds it.
     */
    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public void updateManifest(SsManifest newManifest) {
        SsManifest.StreamElement currentElement = manifest.streamElements[streamElementIndex];
        SsManifest.StreamElement newElement = newManifest.streamElements[streamElementIndex];
        if (currentElement.chunkCount != 0 && newElement.chunkCount != 0) {
            int lastChunkIndex = currentElement.chunkCount - 1;
            long lastChunkEndUs = currentElement.getStartTimeUs(lastChunkIndex) + currentElement.getChunkDurationUs(lastChunkIndex);
            long newFirstStartUs = newElement.getStartTimeUs(0);
            if (lastChunkEndUs <= newFirstStartUs) {
                currentManifestChunkOffset += currentElement.chunkCount;
            } else {
                currentManifestChunkOffset += currentElement.getChunkIndex(newFirstStartUs);
            }
        }
        manifest = newManifest;
    }

    @Override
    public void maybeThrowError() throws IOException {
        if (fatalError != null) {
            throw fatalError;
        }
        manifestLoaderErrorThrower.maybeThrowError();
    }

    @Override
    public void getNextChunk(long playbackPositionUs, long loadPositionUs, List<? extends MediaChunk> queue, ChunkHolder out) {
        if (fatalError != null) {
            return;
        }
        SsManifest.StreamElement element = manifest.streamElements[streamElementIndex];
        if (element.chunkCount == 0) {
            out.endOfStream = !manifest.isLive;
            return;
        }
        int chunkIndex = queue.isEmpty() ? element.getChunkIndex(loadPositionUs)
                : (int) (queue.get(queue.size() - 1).getNextChunkIndex() - currentManifestChunkOffset);
        if (chunkIndex < 0) {
            fatalError = new BehindLiveWindowException();
            return;
        }
        if (chunkIndex >= element.chunkCount) {
            out.endOfStream = !manifest.isLive;
            return;
        }
        // The selected index is read without an updateSelectedTrack call first, unlike ExoPlayer,
        // so this class never drives adaptive switching.
        int track = trackSelection.getSelectedIndexInTrackGroup();
        long startUs = element.getStartTimeUs(chunkIndex);
        long endUs = startUs + element.getChunkDurationUs(chunkIndex);
        DataSpec dataSpec = new DataSpec(element.buildRequestUri(track, chunkIndex));
        out.chunk = new MediaChunk(dataSource, dataSpec, trackSelection.getSelectedFormat(), trackSelection.getSelectionReason(),
                startUs, endUs, chunkIndex + currentManifestChunkOffset);
    }

    @Override
    public void onChunkLoadCompleted(Chunk chunk) {
    }

    /**
     * Always declines to blacklist. ExoPlayer blacklists the track for blacklistDurationMs when
     * the chunk is cancelable and a duration is set.
     */
    @Override
    public boolean onChunkLoadError(Chunk chunk, boolean cancelable, Exception e, long blacklistDurationMs) {
        return false;
    }
}
