// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Loads the MPD, resolves the server clock of a live one, and publishes a timeline whose window
 * is the presentation (or, live, the time-shift buffer up to now); a live MPD is reloaded after its
 * update period and the window moves on at the notify interval.
 */
public class DashMediaSource extends BaseMediaSource {
    public static final long DEFAULT_LIVE_PRESENTATION_DELAY_MS = 30000;
    /**
     * This interval is public and mutable here, while ExoPlayer keeps it as a private constant.
     */
    public static long NOTIFY_MANIFEST_INTERVAL_MS = 5000;
    private static final long MIN_LIVE_DEFAULT_START_POSITION_US = 5000000;

    public static class Factory {
        protected final DashChunkSource.Factory chunkSourceFactory;
        @Nullable protected final DataSource.Factory manifestDataSourceFactory;
        @Nullable protected ParsingLoadable.Parser<? extends DashManifest> manifestParser;
        @Nullable protected List<StreamKey> streamKeys;
        protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = new DefaultCompositeSequenceableLoaderFactory();
        @SuppressWarnings("unchecked")
        protected DrmSessionManager<?> drmSessionManager = DrmSessionManager.DUMMY;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected long livePresentationDelayMs = DEFAULT_LIVE_PRESENTATION_DELAY_MS;
        protected boolean livePresentationDelayOverridesManifest;
        /**
         * This flag is set but no setter reads it; ExoPlayer's setters throw IllegalStateException
         * once a source has been created.
         */
        protected boolean isCreateCalled;
        @Nullable protected Object tag;

        public Factory(DataSource.Factory dataSourceFactory) {
            this(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory);
        }

        public Factory(DashChunkSource.Factory chunkSourceFactory, @Nullable DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public Factory setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public Factory setManifestParser(ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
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

        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        public Factory setLivePresentationDelayMs(long livePresentationDelayMs, boolean overridesManifest) {
            this.livePresentationDelayMs = livePresentationDelayMs;
            this.livePresentationDelayOverridesManifest = overridesManifest;
            return this;
        }

        /**
         * A dynamic sideloaded manifest is accepted here, while ExoPlayer rejects it with an
         * IllegalArgumentException.
         */
        public DashMediaSource createMediaSource(DashManifest manifest) {
            isCreateCalled = true;
            if (streamKeys != null && !streamKeys.isEmpty()) {
                manifest = manifest.copy(streamKeys);
            }
            return new DashMediaSource(manifest, null, null, null, chunkSourceFactory, compositeSequenceableLoaderFactory,
                    drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs, livePresentationDelayOverridesManifest, tag);
        }

        public DashMediaSource createMediaSource(Uri manifestUri) {
            isCreateCalled = true;
            ParsingLoadable.Parser<? extends DashManifest> parser = manifestParser != null ? manifestParser : new DashManifestParser();
            if (streamKeys != null) {
                parser = new FilteringManifestParser<>(parser, streamKeys);
            }
            return new DashMediaSource(null, manifestUri, manifestDataSourceFactory, parser, chunkSourceFactory,
                    compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs,
                    livePresentationDelayOverridesManifest, tag);
        }
    }

    /** The window of a DASH presentation; period uids are integers counted from the first period id. */
    public static class DashTimeline extends Timeline {
        public final long presentationStartTimeMs;
        public final long windowStartTimeMs;
        public final int firstPeriodId;
        public final long offsetInFirstPeriodUs;
        public final long windowDurationUs;
        public final long windowDefaultStartPositionUs;
        public final DashManifest manifest;
        @Nullable public final Object windowTag;

        public DashTimeline(long presentationStartTimeMs, long windowStartTimeMs, int firstPeriodId, long offsetInFirstPeriodUs,
                long windowDurationUs, long windowDefaultStartPositionUs, DashManifest manifest, @Nullable Object windowTag) {
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.firstPeriodId = firstPeriodId;
            this.offsetInFirstPeriodUs = offsetInFirstPeriodUs;
            this.windowDurationUs = windowDurationUs;
            this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
            this.manifest = manifest;
            this.windowTag = windowTag;
        }

        @Override
        public int getPeriodCount() {
            return manifest.getPeriodCount();
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIdentifiers) {
            Object id = setIdentifiers ? manifest.getPeriod(periodIndex).id : null;
            Object uid = setIdentifiers ? (firstPeriodId + periodIndex) : null;
            return period.set(id, uid, 0, manifest.getPeriodDurationUs(periodIndex),
                    C.msToUs(manifest.getPeriod(periodIndex).startMs - manifest.getPeriod(0).startMs) - offsetInFirstPeriodUs);
        }

        @Override
        public int getWindowCount() {
            return 1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            long windowDefaultStartPositionUs = getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs);
            boolean isDynamic = manifest.dynamic && manifest.minUpdatePeriodMs != C.TIME_UNSET && manifest.durationMs == C.TIME_UNSET;
            return window.set(windowTag, manifest, presentationStartTimeMs, windowStartTimeMs, true, isDynamic,
                    manifest.dynamic, windowDefaultStartPositionUs, windowDurationUs, 0, getPeriodCount() - 1,
                    offsetInFirstPeriodUs);
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            if (!(uid instanceof Integer)) {
                return C.INDEX_UNSET;
            }
            int periodIndex = (Integer) uid - firstPeriodId;
            return periodIndex < 0 || periodIndex >= getPeriodCount() ? C.INDEX_UNSET : periodIndex;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            return firstPeriodId + periodIndex;
        }

        /** A live window's default start, moved to the start of the video segment it falls in. */
        public long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            long windowDefaultStartPositionUs = this.windowDefaultStartPositionUs;
            if (!manifest.dynamic) {
                return windowDefaultStartPositionUs;
            }
            if (defaultPositionProjectionUs > 0) {
                windowDefaultStartPositionUs += defaultPositionProjectionUs;
                if (windowDefaultStartPositionUs > windowDurationUs) {
                    return C.TIME_UNSET;
                }
            }
            long defaultStartPositionInPeriodUs = offsetInFirstPeriodUs + windowDefaultStartPositionUs;
            long periodDurationUs = manifest.getPeriodDurationUs(0);
            // Only period 0 is searched here; ExoPlayer moves on to whichever later period the
            // default position falls in when it lies past the end of period 0.
            for (AdaptationSet adaptationSet : manifest.getPeriod(0).adaptationSets) {
                if (adaptationSet.type != C.TRACK_TYPE_VIDEO || adaptationSet.representations.isEmpty()) {
                    continue;
                }
                Representation representation = adaptationSet.representations.get(0);
                DashSegmentIndex index = representation.getIndex();
                if (index == null || index.getSegmentCount(periodDurationUs) == 0) {
                    return windowDefaultStartPositionUs;
                }
                long segmentNum = index.getSegmentNum(defaultStartPositionInPeriodUs, periodDurationUs);
                return windowDefaultStartPositionUs + index.getTimeUs(segmentNum) - defaultStartPositionInPeriodUs;
            }
            return windowDefaultStartPositionUs;
        }
    }

    /** Hands manifest loads back to the source. */
    public class ManifestCallback implements Loader.Callback<ParsingLoadable<DashManifest>> {
        @Override
        public void onLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            onManifestLoadCompleted(loadable, elapsedRealtimeMs, loadDurationMs);
        }

        /**
         * This callback is empty here, so no loadCanceled event is sent; ExoPlayer reports the
         * canceled manifest load to its listeners.
         */
        @Override
        public void onLoadCanceled(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
                long loadDurationMs, IOException error, int errorCount) {
            long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(C.DATA_TYPE_MANIFEST, loadDurationMs, error, errorCount);
            Loader.LoadErrorAction action = retryDelayMs == C.TIME_UNSET ? Loader.DONT_RETRY_FATAL
                    : Loader.createRetryAction(false, retryDelayMs);
            manifestEventDispatcher.loadError(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), loadable.type,
                    C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs,
                    loadable.bytesLoaded(), error, !action.isRetry());
            return action;
        }
    }

    private final boolean sideloadedManifest;
    @Nullable private final DataSource.Factory manifestDataSourceFactory;
    @Nullable private final ParsingLoadable.Parser<? extends DashManifest> manifestParser;
    protected final DashChunkSource.Factory chunkSourceFactory;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final DrmSessionManager<?> drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final long livePresentationDelayMs;
    private final boolean livePresentationDelayOverridesManifest;
    @Nullable private final Object tag;
    protected final SparseArray<DashMediaPeriod> periodsById = new SparseArray<>();
    protected final PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback;
    protected final LoaderErrorThrower manifestLoadErrorThrower;
    protected ManifestCallback manifestCallback = new ManifestCallback();
    private final MediaSourceEventListener.EventDispatcher manifestEventDispatcher;

    protected DashManifest manifest;
    protected int firstPeriodId;
    protected long elapsedRealtimeOffsetMs;
    @Nullable protected TransferListener mediaTransferListener;
    @Nullable private DataSource dataSource;
    @Nullable private Loader loader;
    @Nullable private Handler handler;
    @Nullable private IOException manifestFatalError;
    private Uri manifestUri;
    private final Runnable refreshManifestRunnable = this::startLoadingManifest;
    private final Runnable simulateManifestRefreshRunnable = () -> processManifest(false);

    public DashMediaSource(@Nullable DashManifest manifest, @Nullable Uri manifestUri,
            @Nullable DataSource.Factory manifestDataSourceFactory, @Nullable ParsingLoadable.Parser<? extends DashManifest> manifestParser,
            DashChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs,
            boolean livePresentationDelayOverridesManifest, @Nullable Object tag) {
        this.manifest = manifest;
        this.manifestUri = manifestUri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
        this.chunkSourceFactory = chunkSourceFactory;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.livePresentationDelayMs = livePresentationDelayMs;
        this.livePresentationDelayOverridesManifest = livePresentationDelayOverridesManifest;
        this.tag = tag;
        this.sideloadedManifest = manifest != null;
        this.manifestEventDispatcher = createEventDispatcher(null);
        this.playerEmsgCallback = new PlayerEmsgHandler.PlayerEmsgCallback() {
            @Override
            public void onDashManifestRefreshRequested() {
                startLoadingManifest();
            }

            // This is a no-op here; ExoPlayer records the expired publish time and treats a
            // manifest loaded later with no newer publish time as stale, loading it again.
            @Override
            public void onDashManifestPublishTimeExpired(long expiredManifestPublishTimeUs) {
            }
        };
        this.manifestLoadErrorThrower = () -> {
            if (manifestFatalError != null) {
                throw manifestFatalError;
            }
            if (loader != null) {
                loader.maybeThrowError();
            }
        };
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
        drmSessionManager.prepare();
        handler = new Handler();
        if (sideloadedManifest) {
            processManifest(false);
        } else {
            dataSource = manifestDataSourceFactory.createDataSource();
            loader = new Loader("Loader:DashMediaSource");
            startLoadingManifest();
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        manifestLoadErrorThrower.maybeThrowError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId periodId, Allocator allocator, long startPositionUs) {
        int periodIndex = (Integer) periodId.periodUid - firstPeriodId;
        MediaSourceEventListener.EventDispatcher periodEventDispatcher =
                createEventDispatcher(periodId, manifest.getPeriod(periodIndex).startMs);
        DashMediaPeriod mediaPeriod = new DashMediaPeriod(firstPeriodId + periodIndex, manifest, periodIndex, chunkSourceFactory,
                mediaTransferListener, drmSessionManager, loadErrorHandlingPolicy, periodEventDispatcher, elapsedRealtimeOffsetMs,
                manifestLoadErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
        periodsById.put(mediaPeriod.id, mediaPeriod);
        return mediaPeriod;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        DashMediaPeriod dashMediaPeriod = (DashMediaPeriod) mediaPeriod;
        dashMediaPeriod.release();
        periodsById.remove(dashMediaPeriod.id);
    }

    @Override
    protected void releaseSourceInternal() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dataSource = null;
        manifestFatalError = null;
        elapsedRealtimeOffsetMs = 0;
        if (!sideloadedManifest) {
            manifest = null;
        }
        periodsById.clear();
        drmSessionManager.release();
    }

    public void startLoadingManifest() {
        if (handler == null || loader == null) {
            return;
        }
        handler.removeCallbacks(refreshManifestRunnable);
        // A request made while a load is running is dropped here; ExoPlayer marks it pending and
        // loads again once the current load ends.
        if (loader.isLoading()) {
            return;
        }
        ParsingLoadable<DashManifest> loadable = new ParsingLoadable<>(dataSource, manifestUri, C.DATA_TYPE_MANIFEST, manifestParser);
        long elapsedRealtimeMs = loader.startLoading(loadable, manifestCallback,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
        manifestEventDispatcher.loadStarted(loadable.dataSpec, loadable.type, C.TRACK_TYPE_UNKNOWN, null,
                C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs);
    }

    public void onManifestLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        manifestEventDispatcher.loadCompleted(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), loadable.type,
                C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded());
        DashManifest newManifest = loadable.getResult();
        if (newManifest == null) {
            return;
        }
        int removedPeriodCount = 0;
        if (manifest != null) {
            while (removedPeriodCount < manifest.getPeriodCount() && removedPeriodCount < newManifest.getPeriodCount()
                    && manifest.getPeriod(removedPeriodCount).startMs < newManifest.getPeriod(0).startMs) {
                removedPeriodCount++;
            }
        }
        boolean firstLoad = manifest == null;
        manifest = newManifest;
        firstPeriodId += removedPeriodCount;
        if (manifest.location != null) {
            manifestUri = manifest.location;
        }
        if (firstLoad && manifest.dynamic && manifest.utcTiming != null) {
            resolveUtcTimingElement(manifest.utcTiming);
        } else {
            processManifest(true);
        }
    }

    public void resolveUtcTimingElement(UtcTimingElement timingElement) {
        String scheme = timingElement.schemeIdUri;
        if (Util.areEqual(scheme, "urn:mpeg:dash:utc:direct:2014") || Util.areEqual(scheme, "urn:mpeg:dash:utc:direct:2012")) {
            // The offset is taken from the current elapsed realtime here; ExoPlayer measures it
            // from the elapsed realtime at which the manifest load ended, and falls back to
            // processing the manifest when the value does not parse.
            onUtcTimestampResolved(Util.parseXsDateTime(timingElement.value) - SystemClock.elapsedRealtime());
        } else if (scheme != null && scheme.startsWith("urn:mpeg:dash:utc:http-")) {
            ParsingLoadable<Long> loadable = new ParsingLoadable<>(dataSource, Uri.parse(timingElement.value), C.DATA_TYPE_MANIFEST,
                    (uri, inputStream) -> {
                        String text = new BufferedReader(new InputStreamReader(inputStream)).readLine().trim();
                        return text.matches("\\d+") ? Long.parseLong(text) : Util.parseXsDateTime(text);
                    });
            new Loader("Loader:UtcTiming").startLoading(loadable, new Loader.Callback<ParsingLoadable<Long>>() {
                @Override
                public void onLoadCompleted(ParsingLoadable<Long> loadable, long elapsedRealtimeMs, long loadDurationMs) {
                    onUtcTimestampResolved(loadable.getResult() - elapsedRealtimeMs);
                }

                @Override
                public void onLoadCanceled(ParsingLoadable<Long> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
                }

                @Override
                public Loader.LoadErrorAction onLoadError(ParsingLoadable<Long> loadable, long elapsedRealtimeMs,
                        long loadDurationMs, IOException error, int errorCount) {
                    processManifest(true);
                    return Loader.DONT_RETRY;
                }
            }, 1);
        } else {
            processManifest(true);
        }
    }

    public void onUtcTimestampResolved(long elapsedRealtimeOffsetMs) {
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        processManifest(true);
    }

    private long getNowUnixTimeUs() {
        return C.msToUs(elapsedRealtimeOffsetMs != 0 ? SystemClock.elapsedRealtime() + elapsedRealtimeOffsetMs : System.currentTimeMillis());
    }

    private void processManifest(boolean scheduleRefresh) {
        if (manifest == null) {
            return;
        }
        for (int i = 0; i < periodsById.size(); i++) {
            int id = periodsById.keyAt(i);
            if (id >= firstPeriodId) {
                periodsById.valueAt(i).updateManifest(manifest, id - firstPeriodId);
            }
        }
        int lastPeriodIndex = manifest.getPeriodCount() - 1;
        long lastPeriodDurationUs = manifest.getPeriodDurationUs(lastPeriodIndex);
        long windowStartInFirstPeriodUs = 0;
        long windowDurationUs;
        long windowDefaultStartPositionUs = 0;
        if (manifest.dynamic) {
            // The live window is measured from period 0 by wall clock only; ExoPlayer also bounds
            // it by the segments that the periods' segment indexes make available.
            long nowInFirstPeriodUs = getNowUnixTimeUs() - C.msToUs(manifest.availabilityStartTimeMs)
                    - C.msToUs(manifest.getPeriod(0).startMs);
            long windowEndInFirstPeriodUs = lastPeriodDurationUs != C.TIME_UNSET && lastPeriodIndex == 0
                    ? Math.min(nowInFirstPeriodUs, lastPeriodDurationUs) : nowInFirstPeriodUs;
            if (manifest.timeShiftBufferDepthMs != C.TIME_UNSET) {
                windowStartInFirstPeriodUs = Math.max(0, windowEndInFirstPeriodUs - C.msToUs(manifest.timeShiftBufferDepthMs));
            }
            windowDurationUs = Math.max(0, windowEndInFirstPeriodUs - windowStartInFirstPeriodUs);
            long presentationDelayForManifestMs = livePresentationDelayOverridesManifest
                    || manifest.suggestedPresentationDelayMs == C.TIME_UNSET ? livePresentationDelayMs : manifest.suggestedPresentationDelayMs;
            windowDefaultStartPositionUs = windowDurationUs - C.msToUs(presentationDelayForManifestMs);
            if (windowDefaultStartPositionUs < MIN_LIVE_DEFAULT_START_POSITION_US) {
                windowDefaultStartPositionUs = Math.min(MIN_LIVE_DEFAULT_START_POSITION_US, windowDurationUs / 2);
            }
        } else {
            windowDurationUs = manifest.durationMs != C.TIME_UNSET ? C.msToUs(manifest.durationMs - manifest.getPeriod(0).startMs)
                    : lastPeriodDurationUs;
        }
        long windowStartTimeMs = manifest.availabilityStartTimeMs == C.TIME_UNSET ? C.TIME_UNSET
                : manifest.availabilityStartTimeMs + manifest.getPeriod(0).startMs + C.usToMs(windowStartInFirstPeriodUs);
        refreshSourceInfo(new DashTimeline(manifest.availabilityStartTimeMs, windowStartTimeMs, firstPeriodId,
                windowStartInFirstPeriodUs, windowDurationUs, windowDefaultStartPositionUs, manifest, tag));
        if (sideloadedManifest || handler == null) {
            return;
        }
        handler.removeCallbacks(simulateManifestRefreshRunnable);
        // Every dynamic manifest republishes its timeline on the notify interval here; ExoPlayer
        // does so only when the window moves without an explicit segment index.
        if (manifest.dynamic) {
            handler.postDelayed(simulateManifestRefreshRunnable, NOTIFY_MANIFEST_INTERVAL_MS);
            if (scheduleRefresh) {
                // An unset minimum update period still schedules a reload here, with the delay
                // counted from now; ExoPlayer reloads only when the period is set and counts the
                // delay from the start of the last manifest load.
                long minUpdatePeriodMs = manifest.minUpdatePeriodMs == C.TIME_UNSET || manifest.minUpdatePeriodMs == 0
                        ? 5000 : manifest.minUpdatePeriodMs;
                handler.postDelayed(refreshManifestRunnable, minUpdatePeriodMs);
            }
        }
    }

}
