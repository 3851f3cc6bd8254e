// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.google.android.exoplayer2.source.chunk.ChunkHolder;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Names the next segment of the selected representation, within what a live manifest makes available. */
public class DefaultDashChunkSource implements DashChunkSource {

    public static final class Factory implements DashChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;
        private final int maxSegmentsPerLoad;

        public Factory(DataSource.Factory dataSourceFactory) {
            this(dataSourceFactory, 1);
        }

        public Factory(DataSource.Factory dataSourceFactory, int maxSegmentsPerLoad) {
            this.dataSourceFactory = dataSourceFactory;
            this.maxSegmentsPerLoad = maxSegmentsPerLoad;
        }

        @Override
        public DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest,
                int periodIndex, int[] adaptationSetIndices, TrackSelection trackSelection, int trackType,
                long elapsedRealtimeOffsetMs, boolean enableEventMessageTrack, List<Format> closedCaptionFormats,
                @Nullable PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler, @Nullable TransferListener transferListener) {
            DataSource dataSource = dataSourceFactory.createDataSource();
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            return new DefaultDashChunkSource(manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices,
                    trackSelection, trackType, dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad,
                    enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler);
        }
    }

    public static class RepresentationHolder {
        @Nullable public final ChunkExtractorWrapper extractorWrapper;
        public final Representation representation;
        @Nullable public final DashSegmentIndex segmentIndex;
        public final long periodDurationUs;
        public final long segmentNumShift;

        /**
         * This always wraps the representation format and ignores the event-message, caption and
         * emsg-output arguments; ExoPlayer picks an extractor by MIME type, gives text tracks no
         * wrapper and wires those outputs in.
         */
        public RepresentationHolder(long periodDurationUs, int trackType, Representation representation,
                boolean enableEventMessageTrack, List<Format> closedCaptionFormats, @Nullable TrackOutput playerEmsgTrackOutput) {
            this(periodDurationUs, representation, new ChunkExtractorWrapper(trackType, representation.format), 0,
                    representation.getIndex());
        }

        public RepresentationHolder(long periodDurationUs, Representation representation,
                @Nullable ChunkExtractorWrapper extractorWrapper, long segmentNumShift, @Nullable DashSegmentIndex segmentIndex) {
            this.periodDurationUs = periodDurationUs;
            this.representation = representation;
            this.segmentNumShift = segmentNumShift;
            this.extractorWrapper = extractorWrapper;
            this.segmentIndex = segmentIndex;
        }

        public RepresentationHolder copyWithNewRepresentation(long newPeriodDurationUs, Representation newRepresentation)
                throws BehindLiveWindowException {
            DashSegmentIndex oldIndex = representation.getIndex();
            DashSegmentIndex newIndex = newRepresentation.getIndex();
            // When the old manifest index is null this takes newIndex, unlike ExoPlayer, which
            // keeps this holder's segmentIndex so that an index read from the media survives a
            // manifest update.
            if (oldIndex == null || newIndex == null || !oldIndex.isExplicit()) {
                return new RepresentationHolder(newPeriodDurationUs, newRepresentation, extractorWrapper, segmentNumShift, newIndex);
            }
            int oldSegmentCount = oldIndex.getSegmentCount(newPeriodDurationUs);
            if (oldSegmentCount == 0) {
                return new RepresentationHolder(newPeriodDurationUs, newRepresentation, extractorWrapper, segmentNumShift, newIndex);
            }
            long oldLastSegmentNum = oldIndex.getFirstSegmentNum() + oldSegmentCount - 1;
            long oldLastSegmentEndUs = oldIndex.getTimeUs(oldLastSegmentNum) + oldIndex.getDurationUs(oldLastSegmentNum, newPeriodDurationUs);
            long newFirstSegmentNum = newIndex.getFirstSegmentNum();
            long newFirstSegmentStartUs = newIndex.getTimeUs(newFirstSegmentNum);
            long newShift;
            if (oldLastSegmentEndUs == newFirstSegmentStartUs) {
                newShift = segmentNumShift + (oldLastSegmentNum + 1 - newFirstSegmentNum);
            } else if (oldLastSegmentEndUs < newFirstSegmentStartUs) {
                throw new BehindLiveWindowException();
            } else {
                newShift = segmentNumShift + (oldIndex.getSegmentNum(newFirstSegmentStartUs, newPeriodDurationUs) - newFirstSegmentNum);
            }
            return new RepresentationHolder(newPeriodDurationUs, newRepresentation, extractorWrapper, newShift, newIndex);
        }

        public RepresentationHolder copyWithNewSegmentIndex(DashSegmentIndex segmentIndex) {
            return new RepresentationHolder(periodDurationUs, representation, extractorWrapper, segmentNumShift, segmentIndex);
        }

        public long getFirstSegmentNum() {
            return segmentIndex.getFirstSegmentNum() + segmentNumShift;
        }

        public int getSegmentCount() {
            return segmentIndex.getSegmentCount(periodDurationUs);
        }

        public long getSegmentStartTimeUs(long segmentNum) {
            return segmentIndex.getTimeUs(segmentNum - segmentNumShift);
        }

        public long getSegmentEndTimeUs(long segmentNum) {
            return getSegmentStartTimeUs(segmentNum) + segmentIndex.getDurationUs(segmentNum - segmentNumShift, periodDurationUs);
        }

        public long getSegmentNum(long positionUs) {
            return segmentIndex.getSegmentNum(positionUs, periodDurationUs) + segmentNumShift;
        }

        public RangedUri getSegmentUrl(long segmentNum) {
            return segmentIndex.getSegmentUrl(segmentNum - segmentNumShift);
        }

        public long getFirstAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
            if (getSegmentCount() == DashSegmentIndex.INDEX_UNBOUNDED && manifest.timeShiftBufferDepthMs != C.TIME_UNSET) {
                long liveEdgeTimeInPeriodUs = nowUnixTimeUs - C.msToUs(manifest.availabilityStartTimeMs)
                        - C.msToUs(manifest.getPeriod(periodIndex).startMs);
                long bufferDepthUs = C.msToUs(manifest.timeShiftBufferDepthMs);
                return Math.max(getFirstSegmentNum(), getSegmentNum(liveEdgeTimeInPeriodUs - bufferDepthUs));
            }
            return getFirstSegmentNum();
        }

        public long getLastAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
            int availableSegmentCount = getSegmentCount();
            if (availableSegmentCount == DashSegmentIndex.INDEX_UNBOUNDED) {
                long liveEdgeTimeInPeriodUs = nowUnixTimeUs - C.msToUs(manifest.availabilityStartTimeMs)
                        - C.msToUs(manifest.getPeriod(periodIndex).startMs);
                return getSegmentNum(liveEdgeTimeInPeriodUs) - 1;
            }
            return getFirstSegmentNum() + availableSegmentCount - 1;
        }
    }

    private final LoaderErrorThrower manifestLoaderErrorThrower;
    private final int[] adaptationSetIndices;
    private final TrackSelection trackSelection;
    private final int trackType;
    private final DataSource dataSource;
    private final long elapsedRealtimeOffsetMs;
    protected RepresentationHolder[] representationHolders;
    private DashManifest manifest;
    private int periodIndex;
    @Nullable private IOException fatalError;

    public DefaultDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest, int periodIndex,
            int[] adaptationSetIndices, TrackSelection trackSelection, int trackType, DataSource dataSource,
            long elapsedRealtimeOffsetMs, int maxSegmentsPerLoad, boolean enableEventMessageTrack,
            List<Format> closedCaptionFormats, @Nullable PlayerEmsgHandler.PlayerTrackEmsgHandler playerTrackEmsgHandler) {
        this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
        this.manifest = manifest;
        this.adaptationSetIndices = adaptationSetIndices;
        this.trackSelection = trackSelection;
        this.trackType = trackType;
        this.dataSource = dataSource;
        this.periodIndex = periodIndex;
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        long periodDurationUs = manifest.getPeriodDurationUs(periodIndex);
        List<Representation> representations = getRepresentations();
        representationHolders = new RepresentationHolder[trackSelection.length()];
        for (int i = 0; i < representationHolders.length; i++) {
            Representation representation = representations.get(trackSelection.getIndexInTrackGroup(i));
            representationHolders[i] = new RepresentationHolder(periodDurationUs, trackType, representation,
                    enableEventMessageTrack, closedCaptionFormats, playerTrackEmsgHandler);
        }
    }

    /** The representations of this source's adaptation sets, in track group order. */
    public List<Representation> getRepresentations() {
        List<AdaptationSet> adaptationSets = manifest.getPeriod(periodIndex).adaptationSets;
        ArrayList<Representation> representations = new ArrayList<>();
        for (int adaptationSetIndex : adaptationSetIndices) {
            representations.addAll(adaptationSets.get(adaptationSetIndex).representations);
        }
        return representations;
    }

    @Override
    public void updateManifest(DashManifest newManifest, int newPeriodIndex) {
        try {
            manifest = newManifest;
            periodIndex = newPeriodIndex;
            long periodDurationUs = manifest.getPeriodDurationUs(periodIndex);
            List<Representation> representations = getRepresentations();
            for (int i = 0; i < representationHolders.length; i++) {
                Representation representation = representations.get(trackSelection.getIndexInTrackGroup(i));
                representationHolders[i] = representationHolders[i].copyWithNewRepresentation(periodDurationUs, representation);
            }
        } catch (BehindLiveWindowException e) {
            fatalError = e;
        }
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        for (RepresentationHolder holder : representationHolders) {
            if (holder.segmentIndex != null && holder.getSegmentCount() != 0) {
                long segmentNum = holder.getSegmentNum(positionUs);
                long firstSyncUs = holder.getSegmentStartTimeUs(segmentNum);
                long secondSyncUs = firstSyncUs < positionUs && (holder.getSegmentCount() == DashSegmentIndex.INDEX_UNBOUNDED
                        || segmentNum < holder.getFirstSegmentNum() + holder.getSegmentCount() - 1)
                        ? holder.getSegmentStartTimeUs(segmentNum + 1) : firstSyncUs;
                // Only whether each tolerance is zero is used. ExoPlayer clamps to positionUs
                // minus toleranceBeforeUs or plus toleranceAfterUs, and picks a sync point only
                // inside that window. With position 10 s, sync 6 s, tolerance before 1 s and after
                // 0, this stub returns 6 s and ExoPlayer returns 9 s.
                if (seekParameters.toleranceBeforeUs == 0 && seekParameters.toleranceAfterUs == 0) {
                    return positionUs;
                }
                if (seekParameters.toleranceAfterUs == 0) {
                    return firstSyncUs;
                }
                if (seekParameters.toleranceBeforeUs == 0) {
                    return secondSyncUs;
                }
                return positionUs - firstSyncUs <= secondSyncUs - positionUs ? firstSyncUs : secondSyncUs;
            }
        }
        return positionUs;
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
        // The selected index is read as it is; ExoPlayer first calls updateSelectedTrack, so
        // adaptive selection can switch representations at this point.
        RepresentationHolder holder = representationHolders[trackSelection.getSelectedIndex()];
        // Without an index this ends the stream, where ExoPlayer would load the initialization
        // segment to find one.
        if (holder.segmentIndex == null) {
            out.endOfStream = true;
            return;
        }
        long nowUnixTimeUs = C.msToUs(elapsedRealtimeOffsetMs != 0
                ? SystemClock.elapsedRealtime() + elapsedRealtimeOffsetMs : System.currentTimeMillis());
        int availableSegmentCount = holder.getSegmentCount();
        boolean endOfStreamAtEnd = !manifest.dynamic || periodIndex < manifest.getPeriodCount() - 1;
        if (availableSegmentCount == 0) {
            out.endOfStream = endOfStreamAtEnd;
            return;
        }
        long firstAvailableSegmentNum = holder.getFirstAvailableSegmentNum(manifest, periodIndex, nowUnixTimeUs);
        long lastAvailableSegmentNum = holder.getLastAvailableSegmentNum(manifest, periodIndex, nowUnixTimeUs);
        long segmentNum = queue.isEmpty()
                ? Math.max(firstAvailableSegmentNum, Math.min(holder.getSegmentNum(loadPositionUs), lastAvailableSegmentNum))
                : queue.get(queue.size() - 1).getNextChunkIndex();
        if (segmentNum < firstAvailableSegmentNum) {
            fatalError = new BehindLiveWindowException();
            return;
        }
        if (segmentNum > lastAvailableSegmentNum) {
            out.endOfStream = endOfStreamAtEnd;
            return;
        }
        // Each chunk is one segment, and no initialization chunk is ever returned; ExoPlayer joins
        // up to maxSegmentsPerLoad segments, a value this stub does not keep.
        Representation representation = holder.representation;
        RangedUri segmentUri = holder.getSegmentUrl(segmentNum);
        Uri uri = segmentUri.resolveUri(representation.baseUrl);
        DataSpec dataSpec = new DataSpec(uri, segmentUri.start, segmentUri.length, representation.getCacheKey());
        out.chunk = new MediaChunk(dataSource, dataSpec, representation.format, trackSelection.getSelectionReason(),
                holder.getSegmentStartTimeUs(segmentNum), holder.getSegmentEndTimeUs(segmentNum), segmentNum);
    }

    /**
     * Empty. ExoPlayer builds the segment index from the seek map of a loaded initialization chunk
     * here, and passes chunks on to the emsg handler.
     */
    @Override
    public void onChunkLoadCompleted(Chunk chunk) {
    }

    /**
     * Always false, so no track is ever blacklisted; ExoPlayer can blacklist the chunk's format
     * for blacklistDurationMs.
     */
    @Override
    public boolean onChunkLoadError(Chunk chunk, boolean cancelable, Exception e, long blacklistDurationMs) {
        return false;
    }

    protected final int getTrackType() {
        return trackType;
    }
}
