/*
 * Supplies DASH chunk sources for the player. DashChunkSourceFactory opens a data source for each
 * track, typed by HTTP request type when its factory supports that, and builds a
 * BitmovinDashChunkSource from it. The chunk source first does the standard DefaultDashChunkSource
 * setup. When asked, it then replaces its per-track representation holders with
 * LiveRepresentationHolder instances made by DashRepresentationHolders. BaseRepresentationHolder
 * is an abstract base that offers both holder constructor forms. The factory's settings are fixed
 * at construction and shared by every chunk source it creates.
 */
package com.bitmovin.player.dash.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.mediasource.HttpRequestTypeMapper;
import com.bitmovin.player.exoplayer.upstream.TypedDataSourceFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BitmovinDashChunkSource extends DefaultDashChunkSource {

    /**
     * Every argument except the last goes straight to DefaultDashChunkSource;
     * useBitmovinDashRepresentationHolder only decides whether the holders the superclass built
     * are replaced afterwards.
     */
    public BitmovinDashChunkSource(
        @NonNull LoaderErrorThrower manifestLoaderErrorThrower,
        @NonNull DashManifest manifest,
        int periodIndex,
        @NonNull int[] adaptationSetIndices,
        @NonNull TrackSelection trackSelection,
        int trackType,
        @NonNull DataSource dataSource,
        long elapsedRealtimeOffsetMs,
        int maxSegmentsPerLoad,
        boolean enableEventMessageTrack,
        @NonNull List<Format> closedCaptionFormats,
        @Nullable PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler,
        boolean useBitmovinDashRepresentationHolder
    ) {

        super(manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection, trackType, dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler);

        // These non-null checks run only after the superclass constructor, because the super call
        // must come first; each one throws when its argument is null.
        Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        Intrinsics.checkNotNullParameter(manifest, "manifest");
        Intrinsics.checkNotNullParameter(adaptationSetIndices, "adaptationSetIndices");
        Intrinsics.checkNotNullParameter(trackSelection, "trackSelection");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");

        // Builds one LiveRepresentationHolder per entry of the track selection, in selection
        // order, so holder i matches selection index i. For example, a selection of length 3 with
        // track group indices 2, 0, 1 gives holder 0 wrapping representation 2, holder 1 wrapping
        // representation 0 and holder 2 wrapping representation 1.
        if (useBitmovinDashRepresentationHolder) {
            // One period duration is read for this period index and shared by all holders.
            long periodDurationUs = manifest.getPeriodDurationUs(periodIndex);
            int variantCount = trackSelection.length();
            LiveRepresentationHolder[] representationHolders = new LiveRepresentationHolder[variantCount];
            for (int i = 0; i < variantCount; i++) {
                Representation representation = this.getRepresentations().get(trackSelection.getIndexInTrackGroup(i));
                Intrinsics.checkNotNullExpressionValue(representation, "representations[trackSel\u2026.getIndexInTrackGroup(i)]");
                representationHolders[i] = DashRepresentationHolders.wrapWithBitmovinHolder(representation, periodDurationUs, trackType, enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler);
            }
            // The field is assigned only after the loop completes, so a failure partway through
            // leaves the superclass holders in place.
            this.representationHolders = representationHolders;
        }
    }

    /**
     * Abstract base for custom holders. Its two constructors mirror those of RepresentationHolder:
     * one takes the track type and the event message and caption settings, the other takes an
     * extractor wrapper, a segment number shift and a segment index. Each adds null checks on its
     * required arguments.
     */
    public abstract static class BaseRepresentationHolder extends RepresentationHolder {
        public BaseRepresentationHolder(long periodDurationUs, int trackType, @NonNull Representation representation, boolean enableEventMessageTrack, @NonNull List<Format> closedCaptionFormats, @Nullable TrackOutput playerEmsgTrackOutput) {
            super(periodDurationUs, trackType, representation, enableEventMessageTrack, closedCaptionFormats, playerEmsgTrackOutput);

            Intrinsics.checkNotNullParameter(representation, "representation");
            Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");
        }

        public BaseRepresentationHolder(long periodDurationUs, @NonNull Representation representation, @Nullable ChunkExtractorWrapper extractorWrapper, long segmentNumShift, @Nullable DashSegmentIndex segmentIndex) {
            super(periodDurationUs, representation, extractorWrapper, segmentNumShift, segmentIndex);

            Intrinsics.checkNotNullParameter(representation, "representation");
        }
    }

    /**
     * Factory to build a {@link BitmovinDashChunkSource}.
     */
    public static final class DashChunkSourceFactory implements DashChunkSource.Factory {
        /**
         * Opens a new data source for each chunk source this factory creates.
         */
        private final DataSource.Factory dataSourceFactory;
        private final int maxSegmentsPerLoad;
        /**
         * Forwarded to every created chunk source to choose whether its representation holders are
         * replaced by LiveRepresentationHolder instances.
         */
        private final boolean useBitmovinDashRepresentationHolder;

        public DashChunkSourceFactory(
            @NonNull DataSource.Factory dataSourceFactory,
            int maxSegmentsPerLoad,
            boolean useBitmovinDashRepresentationHolder) {
            Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
            this.dataSourceFactory = dataSourceFactory;
            this.maxSegmentsPerLoad = maxSegmentsPerLoad;
            this.useBitmovinDashRepresentationHolder = useBitmovinDashRepresentationHolder;
        }

        /**
         * Each call creates a fresh data source, so chunk sources built by one factory do not
         * share a data source.
         */
        @NonNull
        @Override
        public DashChunkSource createDashChunkSource(
            @NonNull LoaderErrorThrower manifestLoaderErrorThrower,
            @NonNull DashManifest manifest,
            int periodIndex,
            @NonNull int[] adaptationSetIndices,
            @NonNull TrackSelection trackSelection,
            int trackType,
            long elapsedRealtimeOffsetMs,
            boolean enableEventMessageTrack,
            @NonNull List<Format> closedCaptionFormats,
            @Nullable PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler,
            @Nullable TransferListener transferListener
        ) {
            Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
            Intrinsics.checkNotNullParameter(manifest, "manifest");
            Intrinsics.checkNotNullParameter(adaptationSetIndices, "adaptationSetIndices");
            Intrinsics.checkNotNullParameter(trackSelection, "trackSelection");
            Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");
            // A TypedDataSourceFactory receives the request type mapped from the track type: audio
            // gives MEDIA_AUDIO, text gives MEDIA_SUBTITLES, video gives MEDIA_VIDEO and any other
            // type gives UNKNOWN. Any other factory creates an untyped data source.
            DataSource dataSource = this.dataSourceFactory instanceof TypedDataSourceFactory
                ? ((TypedDataSourceFactory) this.dataSourceFactory).createTypedDataSource(HttpRequestTypeMapper.toHttpRequestType(trackType))
                : dataSourceFactory.createDataSource();

            // The listener is attached before the chunk source exists, so it sees every transfer
            // the source makes; with no listener the data source is used as is.
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }

            Intrinsics.checkNotNullExpressionValue(dataSource, "dataSource");

            return new BitmovinDashChunkSource(
                manifestLoaderErrorThrower, manifest,
                periodIndex, adaptationSetIndices, trackSelection, trackType,
                dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad,
                enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler,
                this.useBitmovinDashRepresentationHolder);
        }
    }
}
