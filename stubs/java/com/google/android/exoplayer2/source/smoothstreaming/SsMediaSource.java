// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Loads the Smooth Streaming manifest (reloading a live one) and publishes its window. */
public class SsMediaSource extends BaseMediaSource implements Loader.Callback<ParsingLoadable<SsManifest>> {
    public static final long DEFAULT_LIVE_PRESENTATION_DELAY_MS = 30000;
    private static final int MINIMUM_MANIFEST_REFRESH_PERIOD_MS = 5000;

    public static class Factory {
        protected final SsChunkSource.Factory chunkSourceFactory;
        @Nullable protected final DataSource.Factory manifestDataSourceFactory;
        @Nullable protected ParsingLoadable.Parser<? extends SsManifest> manifestParser;
        @Nullable protected List<StreamKey> streamKeys;
        protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = new DefaultCompositeSequenceableLoaderFactory();
        protected DrmSessionManager<?> drmSessionManager = DrmSessionManager.DUMMY;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected long livePresentationDelayMs = DEFAULT_LIVE_PRESENTATION_DELAY_MS;
        /**
         * Set by createMediaSource but never read: the setters here don't check it, unlike
         * ExoPlayer, whose Factory setters fail once a source has been created.
         */
        protected boolean isCreateCalled;
        @Nullable protected Object tag;

        public Factory(DataSource.Factory dataSourceFactory) {
            this(new DefaultSsChunkSource.Factory(dataSourceFactory), dataSourceFactory);
        }

        public Factory(SsChunkSource.Factory chunkSourceFactory, @Nullable DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public Factory setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public Factory setManifestParser(ParsingLoadable.Parser<? extends SsManifest> manifestParser) {
            this.manifestParser = manifestParser;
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

        public Factory setLivePresentationDelayMs(long livePresentationDelayMs) {
            this.livePresentationDelayMs = livePresentationDelayMs;
            return this;
        }

        public SsMediaSource createMediaSource(Uri manifestUri) {
            isCreateCalled = true;
            ParsingLoadable.Parser<? extends SsManifest> parser = manifestParser != null ? manifestParser : new SsManifestParser();
            if (streamKeys != null) {
                parser = new FilteringManifestParser<>(parser, streamKeys);
            }
            return new SsMediaSource(null, manifestUri, manifestDataSourceFactory, parser, chunkSourceFactory,
                    compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs, tag);
        }
    }

    private final boolean sideloadedManifest;
    private final Uri manifestUri;
    @Nullable private final DataSource.Factory manifestDataSourceFactory;
    @Nullable private final ParsingLoadable.Parser<? extends SsManifest> manifestParser;
    protected final SsChunkSource.Factory chunkSourceFactory;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final DrmSessionManager<?> drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final long livePresentationDelayMs;
    @Nullable private final Object tag;
    protected final ArrayList<SsMediaPeriod> mediaPeriods = new ArrayList<>();
    protected final LoaderErrorThrower manifestLoaderErrorThrower;
    private final MediaSourceEventListener.EventDispatcher manifestEventDispatcher;
    protected SsManifest manifest;
    @Nullable protected TransferListener mediaTransferListener;
    @Nullable private DataSource manifestDataSource;
    @Nullable private Loader manifestLoader;
    @Nullable private Handler manifestRefreshHandler;

    public SsMediaSource(@Nullable SsManifest manifest, @Nullable Uri manifestUri, @Nullable DataSource.Factory manifestDataSourceFactory,
            @Nullable ParsingLoadable.Parser<? extends SsManifest> manifestParser, SsChunkSource.Factory chunkSourceFactory,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager<?> drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs, @Nullable Object tag) {
        this.manifest = manifest;
        this.manifestUri = manifestUri == null ? null
                : manifestUri.getLastPathSegment() != null && manifestUri.getLastPathSegment().toLowerCase().matches("manifest(\\(.+\\))?")
                ? manifestUri : Uri.withAppendedPath(manifestUri, "Manifest");
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
        this.chunkSourceFactory = chunkSourceFactory;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.livePresentationDelayMs = livePresentationDelayMs;
        this.tag = tag;
        this.sideloadedManifest = manifest != null;
        this.manifestEventDispatcher = createEventDispatcher(null);
        this.manifestLoaderErrorThrower = () -> {
            if (manifestLoader != null) {
                manifestLoader.maybeThrowError();
            }
        };
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
        drmSessionManager.prepare();
        if (sideloadedManifest) {
            processManifest();
        } else {
            manifestDataSource = manifestDataSourceFactory.createDataSource();
            manifestLoader = new Loader("Loader:Manifest");
            manifestRefreshHandler = new Handler();
            startLoadingManifest();
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        manifestLoaderErrorThrower.maybeThrowError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        SsMediaPeriod period = new SsMediaPeriod(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory,
                drmSessionManager, loadErrorHandlingPolicy, createEventDispatcher(id), manifestLoaderErrorThrower, allocator);
        mediaPeriods.add(period);
        return period;
    }

    @Override
    public void releasePeriod(MediaPeriod period) {
        ((SsMediaPeriod) period).release();
        mediaPeriods.remove(period);
    }

    @Override
    protected void releaseSourceInternal() {
        manifest = sideloadedManifest ? manifest : null;
        manifestDataSource = null;
        if (manifestLoader != null) {
            manifestLoader.release();
            manifestLoader = null;
        }
        if (manifestRefreshHandler != null) {
            manifestRefreshHandler.removeCallbacksAndMessages(null);
            manifestRefreshHandler = null;
        }
        drmSessionManager.release();
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        manifestEventDispatcher.loadCompleted(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), loadable.type,
                C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded());
        manifest = loadable.getResult();
        processManifest();
        if (manifest.isLive && manifestRefreshHandler != null) {
            // Waits a fixed five seconds after the load completes; ExoPlayer counts the five
            // seconds from when the load started and subtracts the time already spent.
            manifestRefreshHandler.postDelayed(this::startLoadingManifest, MINIMUM_MANIFEST_REFRESH_PERIOD_MS);
        }
    }

    /**
     * Empty in this stub, so a canceled manifest load is never reported; ExoPlayer sends a
     * load-canceled event through the manifest event dispatcher.
     */
    @Override
    public void onLoadCanceled(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(C.DATA_TYPE_MANIFEST, loadDurationMs, error, errorCount);
        Loader.LoadErrorAction action = retryDelayMs == C.TIME_UNSET ? Loader.DONT_RETRY_FATAL : Loader.createRetryAction(false, retryDelayMs);
        manifestEventDispatcher.loadError(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), loadable.type,
                C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded(),
                error, !action.isRetry());
        return action;
    }

    private void processManifest() {
        for (SsMediaPeriod period : mediaPeriods) {
            period.updateManifest(manifest);
        }
        long startTimeUs = Long.MAX_VALUE;
        long endTimeUs = Long.MIN_VALUE;
        for (SsManifest.StreamElement element : manifest.streamElements) {
            if (element.chunkCount > 0) {
                startTimeUs = Math.min(startTimeUs, element.getStartTimeUs(0));
                endTimeUs = Math.max(endTimeUs, element.getStartTimeUs(element.chunkCount - 1)
                        + element.getChunkDurationUs(element.chunkCount - 1));
            }
        }
        SinglePeriodTimeline timeline;
        if (startTimeUs == Long.MAX_VALUE) {
            long periodDurationUs = manifest.isLive ? C.TIME_UNSET : 0;
            timeline = new SinglePeriodTimeline(C.TIME_UNSET, C.TIME_UNSET, periodDurationUs, 0, 0, 0, true, manifest.isLive,
                    manifest, tag);
        } else if (manifest.isLive) {
            if (manifest.dvrWindowLengthUs != C.TIME_UNSET && manifest.dvrWindowLengthUs > 0) {
                startTimeUs = Math.max(startTimeUs, endTimeUs - manifest.dvrWindowLengthUs);
            }
            long durationUs = endTimeUs - startTimeUs;
            long defaultStartPositionUs = durationUs - C.msToUs(livePresentationDelayMs);
            if (defaultStartPositionUs < 5000000) {
                defaultStartPositionUs = Math.min(5000000, durationUs / 2);
            }
            timeline = new SinglePeriodTimeline(C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, durationUs, startTimeUs,
                    defaultStartPositionUs, true, true, manifest, tag);
        } else {
            long durationUs = manifest.durationUs != C.TIME_UNSET ? manifest.durationUs : endTimeUs - startTimeUs;
            timeline = new SinglePeriodTimeline(C.TIME_UNSET, C.TIME_UNSET, startTimeUs + durationUs, durationUs, startTimeUs, 0,
                    true, false, manifest, tag);
        }
        refreshSourceInfo(timeline);
    }

    private void startLoadingManifest() {
        if (manifestLoader == null || manifestLoader.isLoading()) {
            return;
        }
        ParsingLoadable<SsManifest> loadable = new ParsingLoadable<>(manifestDataSource, manifestUri, C.DATA_TYPE_MANIFEST, manifestParser);
        long elapsedRealtimeMs = manifestLoader.startLoading(loadable, this,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(loadable.type));
        manifestEventDispatcher.loadStarted(loadable.dataSpec, loadable.type, C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET,
                elapsedRealtimeMs);
    }
}
