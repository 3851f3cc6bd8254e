// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the first playlist; for a master playlist it keeps a bundle per media playlist, loads the
 * primary one and reloads live ones about every target duration.
 */
public class DefaultHlsPlaylistTracker implements HlsPlaylistTracker, Loader.Callback<ParsingLoadable<HlsPlaylist>> {

    public static final Factory FACTORY = DefaultHlsPlaylistTracker::new;

    private final HlsDataSourceFactory dataSourceFactory;
    private final HlsPlaylistParserFactory playlistParserFactory;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final HashMap<Uri, MediaPlaylistBundle> playlistBundles = new HashMap<>();
    private final CopyOnWriteArrayList<PlaylistEventListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable private ParsingLoadable.Parser<HlsPlaylist> mediaPlaylistParser;
    @Nullable private MediaSourceEventListener.EventDispatcher eventDispatcher;
    @Nullable private Loader initialPlaylistLoader;
    @Nullable private Handler playlistRefreshHandler;
    @Nullable private PrimaryPlaylistListener primaryPlaylistListener;
    @Nullable private HlsMasterPlaylist masterPlaylist;
    @Nullable private Uri primaryMediaPlaylistUrl;
    @Nullable private HlsMediaPlaylist primaryMediaPlaylistSnapshot;
    private boolean isLive;

    public DefaultHlsPlaylistTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            HlsPlaylistParserFactory playlistParserFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.playlistParserFactory = playlistParserFactory;
    }

    @Override
    public void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher, PrimaryPlaylistListener listener) {
        this.playlistRefreshHandler = new Handler();
        this.eventDispatcher = eventDispatcher;
        this.primaryPlaylistListener = listener;
        ParsingLoadable<HlsPlaylist> masterPlaylistLoadable = new ParsingLoadable<>(
                dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST), initialPlaylistUri, C.DATA_TYPE_MANIFEST,
                playlistParserFactory.createPlaylistParser());
        initialPlaylistLoader = new Loader("DefaultHlsPlaylistTracker:MasterPlaylist");
        long elapsedRealtime = initialPlaylistLoader.startLoading(masterPlaylistLoadable, this,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(masterPlaylistLoadable.type));
        eventDispatcher.loadStarted(masterPlaylistLoadable.dataSpec, masterPlaylistLoadable.type, C.TRACK_TYPE_UNKNOWN, null,
                C.TIME_UNSET, C.TIME_UNSET, elapsedRealtime);
    }

    @Override
    public void stop() {
        primaryMediaPlaylistUrl = null;
        primaryMediaPlaylistSnapshot = null;
        masterPlaylist = null;
        isLive = false;
        if (initialPlaylistLoader != null) {
            initialPlaylistLoader.release();
            initialPlaylistLoader = null;
        }
        for (MediaPlaylistBundle bundle : playlistBundles.values()) {
            bundle.release();
        }
        if (playlistRefreshHandler != null) {
            playlistRefreshHandler.removeCallbacksAndMessages(null);
            playlistRefreshHandler = null;
        }
        playlistBundles.clear();
    }

    @Override
    public void addListener(PlaylistEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlaylistEventListener listener) {
        listeners.remove(listener);
    }

    @Nullable
    @Override
    public HlsMasterPlaylist getMasterPlaylist() {
        return masterPlaylist;
    }

    @Nullable
    @Override
    public HlsMediaPlaylist getPlaylistSnapshot(Uri url, boolean isForPlayback) {
        MediaPlaylistBundle bundle = playlistBundles.get(url);
        if (bundle == null) {
            return null;
        }
        HlsMediaPlaylist snapshot = bundle.playlistSnapshot;
        if (snapshot == null || (isLive && !snapshot.hasEndTag)) {
            bundle.loadPlaylist();
        }
        return snapshot;
    }

    @Override
    public boolean isSnapshotValid(Uri url) {
        MediaPlaylistBundle bundle = playlistBundles.get(url);
        return bundle != null && bundle.playlistSnapshot != null;
    }

    @Override
    public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
        if (initialPlaylistLoader != null) {
            initialPlaylistLoader.maybeThrowError();
        }
        if (primaryMediaPlaylistUrl != null) {
            maybeThrowPlaylistRefreshError(primaryMediaPlaylistUrl);
        }
    }

    @Override
    public void maybeThrowPlaylistRefreshError(Uri url) throws IOException {
        MediaPlaylistBundle bundle = playlistBundles.get(url);
        if (bundle != null) {
            bundle.mediaPlaylistLoader.maybeThrowError();
        }
    }

    @Override
    public void refreshPlaylist(Uri url) {
        MediaPlaylistBundle bundle = playlistBundles.get(url);
        if (bundle != null) {
            bundle.loadPlaylist();
        }
    }

    @Override
    public boolean isLive() {
        return isLive;
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        HlsPlaylist result = loadable.getResult();
        boolean isMediaPlaylist = result instanceof HlsMediaPlaylist;
        HlsMasterPlaylist master = isMediaPlaylist
                ? HlsMasterPlaylist.createSingleVariantMasterPlaylist(result.baseUri) : (HlsMasterPlaylist) result;
        this.masterPlaylist = master;
        mediaPlaylistParser = playlistParserFactory.createPlaylistParser(master);
        primaryMediaPlaylistUrl = master.variants.isEmpty() ? null : master.variants.get(0).url;
        createBundles(master.getMediaPlaylistUrls());
        eventDispatcher.loadCompleted(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), C.DATA_TYPE_MANIFEST,
                C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded());
        MediaPlaylistBundle primaryBundle = primaryMediaPlaylistUrl == null ? null : playlistBundles.get(primaryMediaPlaylistUrl);
        if (primaryBundle == null) {
            return;
        }
        if (isMediaPlaylist) {
            primaryBundle.processLoadedPlaylist((HlsMediaPlaylist) result);
        } else {
            primaryBundle.loadPlaylist();
        }
    }

    /**
     * This stub does not report cancellation, while ExoPlayer sends loadCanceled to the event
     * dispatcher.
     */
    @Override
    public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(loadable.type, loadDurationMs, error, errorCount);
        boolean isFatal = retryDelayMs == C.TIME_UNSET;
        eventDispatcher.loadError(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), C.DATA_TYPE_MANIFEST,
                C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded(),
                error, isFatal);
        return isFatal ? Loader.DONT_RETRY_FATAL : Loader.createRetryAction(false, retryDelayMs);
    }

    public void createBundles(List<Uri> urls) {
        for (Uri url : urls) {
            playlistBundles.put(url, new MediaPlaylistBundle(url, dataSourceFactory));
        }
    }

    private void onPlaylistUpdated(Uri url, HlsMediaPlaylist newSnapshot) {
        if (url.equals(primaryMediaPlaylistUrl)) {
            // This stub recomputes isLive on every primary snapshot, while ExoPlayer sets it from
            // the first primary snapshot only.
            isLive = !newSnapshot.hasEndTag;
            primaryMediaPlaylistSnapshot = newSnapshot;
            primaryPlaylistListener.onPrimaryPlaylistRefreshed(newSnapshot);
        }
        for (PlaylistEventListener listener : listeners) {
            listener.onPlaylistChanged();
        }
    }

    /** One media playlist: its latest snapshot and its loads. */
    public class MediaPlaylistBundle implements Loader.Callback<ParsingLoadable<HlsPlaylist>>, Runnable {
        private final Uri playlistUrl;
        private final Loader mediaPlaylistLoader;
        private final HlsDataSourceFactory bundleDataSourceFactory;
        @Nullable HlsMediaPlaylist playlistSnapshot;
        private long lastSnapshotLoadMs;
        private boolean loadPending;

        public MediaPlaylistBundle(Uri playlistUrl, HlsDataSourceFactory dataSourceFactory) {
            this.playlistUrl = playlistUrl;
            this.bundleDataSourceFactory = dataSourceFactory;
            this.mediaPlaylistLoader = new Loader("DefaultHlsPlaylistTracker:MediaPlaylist");
        }

        public void loadPlaylist() {
            if (mediaPlaylistLoader.isLoading() || loadPending) {
                return;
            }
            long currentTimeMs = SystemClock.elapsedRealtime();
            // With a 6 s target duration and a load at 10,000 ms, the earliest reload here is
            // 13,000 ms. ExoPlayer waits a full target duration after a changed playlist and half
            // of one after an unchanged one.
            long earliestNextLoadTimeMs = playlistSnapshot == null ? 0 : lastSnapshotLoadMs + C.usToMs(playlistSnapshot.targetDurationUs) / 2;
            if (currentTimeMs < earliestNextLoadTimeMs && playlistRefreshHandler != null) {
                loadPending = true;
                playlistRefreshHandler.postDelayed(this, earliestNextLoadTimeMs - currentTimeMs);
            } else {
                loadPlaylistImmediately();
            }
        }

        @Override
        public void run() {
            loadPending = false;
            loadPlaylistImmediately();
        }

        private void loadPlaylistImmediately() {
            ParsingLoadable<HlsPlaylist> loadable = new ParsingLoadable<>(bundleDataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST),
                    playlistUrl, C.DATA_TYPE_MANIFEST, mediaPlaylistParser);
            long elapsedRealtime = mediaPlaylistLoader.startLoading(loadable, this,
                    loadErrorHandlingPolicy.getMinimumLoadableRetryCount(loadable.type));
            eventDispatcher.loadStarted(loadable.dataSpec, loadable.type, C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET,
                    elapsedRealtime);
        }

        public void release() {
            mediaPlaylistLoader.release();
        }

        @Override
        public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            HlsPlaylist result = loadable.getResult();
            eventDispatcher.loadCompleted(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), C.DATA_TYPE_MANIFEST,
                    C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded());
            // A result that is not a media playlist is dropped silently here, while ExoPlayer
            // records an error for the unexpected playlist type.
            if (result instanceof HlsMediaPlaylist) {
                processLoadedPlaylist((HlsMediaPlaylist) result);
            }
        }

        /**
         * This stub does not report cancellation, while ExoPlayer sends loadCanceled to the event
         * dispatcher.
         */
        @Override
        public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
                IOException error, int errorCount) {
            long blacklistDurationMs = loadErrorHandlingPolicy.getBlacklistDurationMsFor(loadable.type, loadDurationMs, error, errorCount);
            boolean blacklisted = false;
            if (blacklistDurationMs != C.TIME_UNSET) {
                for (PlaylistEventListener listener : listeners) {
                    blacklisted |= !listener.onPlaylistError(playlistUrl, blacklistDurationMs);
                }
            }
            long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(loadable.type, loadDurationMs, error, errorCount);
            Loader.LoadErrorAction action = blacklisted || retryDelayMs == C.TIME_UNSET ? Loader.DONT_RETRY_FATAL
                    : Loader.createRetryAction(false, retryDelayMs);
            eventDispatcher.loadError(loadable.dataSpec, loadable.getUri(), loadable.getResponseHeaders(), C.DATA_TYPE_MANIFEST,
                    C.TRACK_TYPE_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs,
                    loadable.bytesLoaded(), error, !action.isRetry());
            return action;
        }

        void processLoadedPlaylist(HlsMediaPlaylist loadedPlaylist) {
            lastSnapshotLoadMs = SystemClock.elapsedRealtime();
            // An older or equal playlist is simply dropped here. ExoPlayer merges it with the
            // previous snapshot and raises errors when a live playlist stops advancing or resets.
            if (!loadedPlaylist.isNewerThan(playlistSnapshot)) {
                return;
            }
            playlistSnapshot = loadedPlaylist;
            onPlaylistUpdated(playlistUrl, loadedPlaylist);
            if (!loadedPlaylist.hasEndTag && playlistRefreshHandler != null
                    && (playlistUrl.equals(primaryMediaPlaylistUrl) || isLive)) {
                loadPending = true;
                playlistRefreshHandler.postDelayed(this, C.usToMs(loadedPlaylist.targetDurationUs));
            }
        }
    }
}
