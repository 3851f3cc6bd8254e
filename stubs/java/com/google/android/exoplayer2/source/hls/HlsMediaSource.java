// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;

/** Starts the playlist tracker and publishes a timeline from each refresh of the primary media playlist. */
public class HlsMediaSource extends BaseMediaSource implements HlsPlaylistTracker.PrimaryPlaylistListener {
    public static final int METADATA_TYPE_ID3 = 1;
    public static final int METADATA_TYPE_EMSG = 3;

    public static class Factory {
        protected final HlsDataSourceFactory hlsDataSourceFactory;
        protected HlsExtractorFactory extractorFactory = HlsExtractorFactory.DEFAULT;
        protected HlsPlaylistParserFactory playlistParserFactory = new DefaultHlsPlaylistParserFactory();
        @Nullable protected List<StreamKey> streamKeys;
        protected HlsPlaylistTracker.Factory playlistTrackerFactory = DefaultHlsPlaylistTracker.FACTORY;
        protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = new DefaultCompositeSequenceableLoaderFactory();
        protected DrmSessionManager<?> drmSessionManager = DrmSessionManager.DUMMY;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected boolean allowChunklessPreparation;
        protected int metadataType = METADATA_TYPE_ID3;
        protected boolean useSessionKeys;
        protected boolean isCreateCalled;
        @Nullable protected Object tag;

        public Factory(DataSource.Factory dataSourceFactory) {
            this(new DefaultHlsDataSourceFactory(dataSourceFactory));
        }

        public Factory(HlsDataSourceFactory hlsDataSourceFactory) {
            this.hlsDataSourceFactory = hlsDataSourceFactory;
        }

        /**
         * The setters here never check isCreateCalled; ExoPlayer throws IllegalStateException once
         * createMediaSource has run.
         */
        public Factory setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public Factory setExtractorFactory(@Nullable HlsExtractorFactory extractorFactory) {
            this.extractorFactory = extractorFactory != null ? extractorFactory : HlsExtractorFactory.DEFAULT;
            return this;
        }

        public Factory setPlaylistParserFactory(HlsPlaylistParserFactory playlistParserFactory) {
            this.playlistParserFactory = playlistParserFactory;
            return this;
        }

        public Factory setPlaylistTrackerFactory(HlsPlaylistTracker.Factory playlistTrackerFactory) {
            this.playlistTrackerFactory = playlistTrackerFactory;
            return this;
        }

        public Factory setStreamKeys(@Nullable List<StreamKey> streamKeys) {
            this.streamKeys = streamKeys;
            return this;
        }

        public Factory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
            this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
            return this;
        }

        public Factory setDrmSessionManager(DrmSessionManager<?> drmSessionManager) {
            this.drmSessionManager = drmSessionManager;
            return this;
        }

        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri playlistUri) {
            isCreateCalled = true;
            if (streamKeys != null) {
                playlistParserFactory = new FilteringHlsPlaylistParserFactory(playlistParserFactory, streamKeys);
            }
            return new HlsMediaSource(playlistUri, hlsDataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory,
                    drmSessionManager, loadErrorHandlingPolicy,
                    playlistTrackerFactory.createTracker(hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory),
                    allowChunklessPreparation, metadataType, useSessionKeys, tag);
        }
    }

    private final Uri manifestUri;
    protected final HlsDataSourceFactory dataSourceFactory;
    protected final HlsExtractorFactory extractorFactory;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final DrmSessionManager<?> drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final HlsPlaylistTracker playlistTracker;
    protected final boolean allowChunklessPreparation;
    protected final int metadataType;
    protected final boolean useSessionKeys;
    @Nullable private final Object tag;
    @Nullable protected TransferListener mediaTransferListener;

    public HlsMediaSource(Uri manifestUri, HlsDataSourceFactory dataSourceFactory, HlsExtractorFactory extractorFactory,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistTracker playlistTracker, boolean allowChunklessPreparation,
            int metadataType, boolean useSessionKeys, @Nullable Object tag) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.playlistTracker = playlistTracker;
        this.allowChunklessPreparation = allowChunklessPreparation;
        this.metadataType = metadataType;
        this.useSessionKeys = useSessionKeys;
        this.tag = tag;
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
        drmSessionManager.prepare();
        playlistTracker.start(manifestUri, createEventDispatcher(null), this);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return new HlsMediaPeriod(extractorFactory, playlistTracker, dataSourceFactory, mediaTransferListener, drmSessionManager,
                loadErrorHandlingPolicy, createEventDispatcher(id), allocator, compositeSequenceableLoaderFactory,
                allowChunklessPreparation, metadataType, useSessionKeys);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        ((HlsMediaPeriod) mediaPeriod).release();
    }

    @Override
    protected void releaseSourceInternal() {
        playlistTracker.stop();
        drmSessionManager.release();
    }

    @Override
    public void onPrimaryPlaylistRefreshed(HlsMediaPlaylist playlist) {
        long windowStartTimeMs = playlist.hasProgramDateTime ? C.usToMs(playlist.startTimeUs) : C.TIME_UNSET;
        // The start time is kept for live playlists here; ExoPlayer keeps it for playlists of type
        // EVENT or VOD instead.
        long presentationStartTimeMs = playlistTracker.isLive() ? windowStartTimeMs : C.TIME_UNSET;
        HlsManifest manifest = new HlsManifest(playlistTracker.getMasterPlaylist(), playlist);
        long windowDefaultStartPositionUs = playlist.startOffsetUs;
        SinglePeriodTimeline timeline;
        if (playlistTracker.isLive()) {
            if (windowDefaultStartPositionUs == C.TIME_UNSET) {
                // The default start is the last segment starting at or before the duration less
                // three target durations, so a 60 s playlist with 6 s targets and 6 s segments
                // starts at 42 s; ExoPlayer takes the start of the third segment from the end.
                long liveEdgeUs = Math.max(0, playlist.durationUs - 3 * playlist.targetDurationUs);
                windowDefaultStartPositionUs = 0;
                for (HlsMediaPlaylist.Segment segment : playlist.segments) {
                    if (segment.relativeStartTimeUs <= liveEdgeUs) {
                        windowDefaultStartPositionUs = segment.relativeStartTimeUs;
                    }
                }
            }
            long periodDurationUs = playlist.hasEndTag ? playlist.durationUs : C.TIME_UNSET;
            // The window's position in the period is fixed at 0 here; ExoPlayer uses the playlist
            // start time less the tracker's initial start time, so a live window moves along the
            // period.
            timeline = new SinglePeriodTimeline(presentationStartTimeMs, windowStartTimeMs, periodDurationUs, playlist.durationUs,
                    0, windowDefaultStartPositionUs, true, !playlist.hasEndTag, manifest, tag);
        } else {
            timeline = new SinglePeriodTimeline(presentationStartTimeMs, windowStartTimeMs, playlist.durationUs, playlist.durationUs,
                    0, windowDefaultStartPositionUs == C.TIME_UNSET ? 0 : windowDefaultStartPositionUs, true, false, manifest, tag);
        }
        refreshSourceInfo(timeline);
    }
}
