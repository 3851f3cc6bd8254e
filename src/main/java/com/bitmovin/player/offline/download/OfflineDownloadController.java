/*
 * Follows the download of one offline content item's thumbnail track and reports its progress,
 * errors and connectivity changes to a single DownloadStateListener. The constructor builds a
 * cache-backed data source and asks the subclass for the content Uri and a DownloadHelper. It then
 * registers listeners with the download manager and posts helper preparation to its own handler
 * thread. Once the helper is prepared, stored track states are loaded, the download index is
 * replayed through the same listener that receives live events, and a progress update is
 * scheduled. Callbacks hold the read lock and return once released, while release takes the write
 * lock, so teardown never overlaps a callback.
 */
package com.bitmovin.player.offline.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.offline.download.ConnectivityListener;
import com.bitmovin.player.download.manager.BitmovinDownloadManager;
import com.bitmovin.player.exoplayer.upstream.MeteredDataSourceFactory;
import com.bitmovin.player.offline.OfflineConstants;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflinePaths;
import com.bitmovin.player.offline.RequestDataSerializer;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntries;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.offline.tracks.ThumbnailTrackState;
import com.bitmovin.player.offline.tracks.TrackKey;
import com.bitmovin.player.offline.tracks.TrackState;
import com.bitmovin.player.offline.tracks.TrackStateStore;
import com.bitmovin.player.util.url.UrlUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;


import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Subclasses supply getUri, createDownloadHelper, initialize and updateTrackStates; the first
 * three run inside this constructor, before any subclass field initializers have run.
 */
public abstract class OfflineDownloadController implements OfflineContentDownloader {

    /**
     * Supplies the source item with the thumbnail track, and the prefix of every task id built by
     * getContentId.
     */
    private final OfflineContent offlineContent;

    private final DataSource.Factory dataSourceFactory;

    /**
     * Reads go through the cache of this content's cache folder, with dataSourceFactory behind it
     * for network access.
     */
    private final DataSource.Factory cacheDataSourceFactory;

    /**
     * Computed once from the subclass's getUri; handleDownloadChanged and handleDownloadRemoved
     * compare each request Uri against it.
     */
    private final Uri contentUri;

    private final DownloadHelper downloadHelper;

    private final BitmovinDownloadManager downloadManager;

    /**
     * Holds the ids of the tasks being followed; it runs while any of them is downloading and
     * reports through progressListener.
     */
    private final ProgressTracker progressTracker;

    /**
     * Runs helper preparation and the posted progress updates; it is quit in release.
     */
    private final HandlerThread handlerThread;

    private final Handler handler;

    /**
     * The read lock is taken by every callback and the write lock only by release, so checking and
     * setting released cannot interleave with a running callback.
     */
    private final ReentrantReadWriteLock lock;

    /**
     * Loaded after preparation; a failing load is reported as event 4001 with the file's absolute
     * path.
     */
    private final TrackStateStore trackStateFile;

    /**
     * Set once in release and never cleared; every locked callback returns early when it is true.
     */
    private boolean released;

    /**
     * True only after onHelperPrepared has loaded states and downloads; a prepare error sets it
     * back to false.
     */
    private boolean prepared;

    private boolean prepareFailed;

    /**
     * Makes each connectivity change notify the listener once, even if it is reported repeatedly.
     */
    private boolean listenersPaused;

    /**
     * Only passed to RequestDataSerializer together with the content; it comes from the
     * constructor's requestDataType argument.
     */
    public final int maxRetries;

    /**
     * State of the thumbnail download, starting at NOT_DOWNLOADED and changed by
     * restoreTrackState, updateDownloadState and updateState.
     */
    public OfflineOptionEntryState state;

    private final ConnectivityListener connectivityListener;

    private final DownloadManager.Listener downloadListener;

    private final Function1<Float, Unit> progressListener;

    private final DownloadHelper.Callback helperCallback;

    /**
     * May be null at any time and is cleared in release, so every notify method checks it first.
     */
    private DownloadStateListener downloadStateListener;

    public abstract DownloadHelper createDownloadHelper(DataSource.Factory factory);

    public abstract void initialize();

    /**
     * Creates the [Uri] of the content for the given source item.
     */
    public abstract Uri getUri(SourceItem sourceItem);

    /**
     * Converts a native StreamKey to a tightly bound string format. Should be used on values before storing them for later use.
     *
     * @param streamKey The StreamKey to transform.
     * @return The transformed key.
     */
    public final String getStreamKeyId(StreamKey streamKey) {
        // For a key with period 0, group 1 and track 2 this yields the content prefix followed by
        // "0:1:2".
        return getContentId(OfflineOptionMappingKt.toKeyString(streamKey));
    }

    /**
     * Creates the download requests for the thumbnail track, based on the selected options.
     */
    @Override
    public List<DownloadRequest> createRequests(OfflineContentOptions offlineContentOptions) {
        Track thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
        OfflineOptionEntry thumbnailOption = offlineContentOptions.getThumbnailOption();
        if (thumbnailOption == null || thumbnailTrack == null) {
            // Nothing is requested when the options hold no thumbnail entry or the source has no
            // thumbnail track.
            return EmptyList.INSTANCE;
        }
        // Serialized before the action is checked, so the data is built even when no request
        // follows.
        byte[] data = RequestDataSerializer.serialize(this.offlineContent, this.maxRetries);
        OfflineOptionEntryAction action = thumbnailOption.getAction();
        if (action != null) {
            if (action != OfflineOptionEntryAction.DOWNLOAD) {
                return EmptyList.INSTANCE;
            }
            // One request whose id is the content prefix plus "thumb" and whose type is "thumb",
            // the type handleDownloadChanged accepts for non-content Uris; it has no stream keys
            // and no custom cache key.
            return kotlin.collections.CollectionsKt.listOf(new DownloadRequest(getContentId("thumb"), "thumb", Uri.parse(thumbnailTrack.getUrl()), EmptyList.INSTANCE, null, data));
        }
        return EmptyList.INSTANCE;
    }

    private final String getContentId(String id) {
        return OfflineOptionMappingKt.toContentId(id, this.offlineContent);
    }

    public final void onProgress(float progress) {
        DownloadStateListener downloadStateListener = this.downloadStateListener;
        if (downloadStateListener != null) {
            downloadStateListener.onProgress(progress);
        }
    }

    /**
     * The arguments are copied before being handed to the listener.
     */
    public final void notifyEvent(int errorCode, String... args) {
        DownloadStateListener downloadStateListener = this.downloadStateListener;
        if (downloadStateListener != null) {
            downloadStateListener.onError(errorCode, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void setListener(DownloadStateListener downloadStateListener) {
        this.downloadStateListener = downloadStateListener;
    }

    /**
     * Runs on the handler thread after prepare succeeds; the replay in loadDownloads re-enters the
     * read lock on the same thread, which the reentrant lock allows.
     */
    private final void onHelperPrepared() {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            if (this.released) {
                return;
            }
            onPrepared();
            loadTrackStates();
            loadDownloads();
            // Set only after loading, so isActive is still false while the stored downloads are
            // replayed.
            this.prepared = true;
            this.prepareFailed = false;
            // If the manager is not initialized yet, onDownloadsInitialized schedules the update
            // later, because isActive is true by then.
            if (this.downloadManager.isInitialized()) {
                scheduleUpdate();
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Called once the download helper is prepared, before the track states and downloads are loaded.
     */
    public void onPrepared() {
    }

    public abstract void updateTrackStates(TrackState[] trackStateArr);

    @Override
    public boolean isActive() {
        return this.prepared;
    }

    /**
     * Attempts to restore the provided [trackState] onto the current instance.
     *
     * @return If restoring of the state was successful. Will be `false` if the type of the trackState does not match with the type of the current instance.
     */
    public final boolean restoreTrackState(TrackState trackState) {
        // Only thumbnail track states are taken; any other kind leaves state untouched.
        if (!(trackState.getTrack() instanceof ThumbnailTrackState)) {
            return false;
        }
        this.state = OfflineOptionMappingKt.toOfflineState(trackState.getState());
        return true;
    }

    /**
     * Updates the state corresponding to the download of this controller.
     *
     * @param download The download containing possibly a newer state.
     * @return If the updated state differed from the current state.
     */
    public final boolean updateDownloadState(Download download) {
        OfflineOptionEntryState offlineOptionEntryState = this.state;
        // Example: a FAILED state with download state 0 stays FAILED, so this returns false; any
        // other pair takes the mapped state.
        this.state = OfflineOptionMappingKt.mergeState(offlineOptionEntryState, download.state);
        return offlineOptionEntryState != this.state;
    }

    @Override
    public List<String> getTaskIds(OfflineContentOptions offlineContentOptions) {
        ThumbnailTrack thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
        OfflineOptionEntry thumbnailOption = offlineContentOptions.getThumbnailOption();
        if (thumbnailOption == null || thumbnailTrack == null) {
            return EmptyList.INSTANCE;
        }
        OfflineOptionEntryAction action = thumbnailOption.getAction();
        if (action != null) {
            // Only DELETE yields the thumbnail's task id, the id its download request was given;
            // any other action, or no action, yields none.
            if (action != OfflineOptionEntryAction.DELETE) {
                return EmptyList.INSTANCE;
            }
            return kotlin.collections.CollectionsKt.listOf(getContentId("thumb"));
        }
        return EmptyList.INSTANCE;
    }

    /**
     * Called when the state of a relevant download changes.
     */
    public void onDownloadStateChanged(Download download) {
        int downloadState = download.state;
        // ExoPlayer's queued (0), downloading (2) and removing (5) downloads are followed; failed
        // (4) downloads are reported with event 2201 for failure reason 1001 and 2202 for any
        // other reason.
        if (downloadState == 0 || downloadState == 2 || downloadState == 5) {
            ProgressTracker progressTracker = this.progressTracker;
            String id = download.request.id;
            progressTracker.addTask(id);
        } else if (downloadState == 4) {
            if (download.failureReason == 1001) {
                notifyEvent(2201, new String[0]);
            } else {
                notifyEvent(2202, new String[0]);
            }
        }
        // The tracker keeps running while any followed task downloads; otherwise it stops and
        // computes one final progress value.
        if (this.progressTracker.hasDownloadingTasks()) {
            this.progressTracker.start();
            return;
        }
        this.progressTracker.stop();
        this.progressTracker.updateProgress();
    }

    /**
     * Called when a download was removed.
     */
    public void onDownloadRemoved(Download download) {
        ProgressTracker progressTracker = this.progressTracker;
        String id = download.request.id;
        // After removal the tracker is stopped without a final progress update.
        progressTracker.removeTask(id);
        if (!this.progressTracker.hasDownloadingTasks()) {
            this.progressTracker.stop();
        }
    }

    public void onTrackStateChanged() {
        this.progressTracker.updateProgress();
    }

    @Override
    public boolean hasPreparationFailed() {
        return this.prepareFailed;
    }

    public final DownloadHelper getDownloadHelper() {
        return this.downloadHelper;
    }

    public final OfflineContent getOfflineContent() {
        return this.offlineContent;
    }

    /**
     * Called when the download being handled by this controller is complete.
     */
    public final void notifyCompleted() {
        // Invoked by the progress listener once progress reaches 100, before the tracked tasks are
        // cleared.
        DownloadStateListener downloadStateListener = this.downloadStateListener;
        if (downloadStateListener != null) {
            downloadStateListener.onPaused();
        }
    }

    /**
     * Called when the download being handled by this controller has failed.
     */
    public final void notifyFailed() {
        DownloadStateListener downloadStateListener = this.downloadStateListener;
        if (downloadStateListener != null) {
            downloadStateListener.onCancelled();
        }
    }

    /**
     * Marks the listeners as resumed and notifies the state listener, if they were paused.
     */
    public final void resumeListeners() {
        if (this.listenersPaused) {
            this.listenersPaused = false;
            DownloadStateListener downloadStateListener = this.downloadStateListener;
            if (downloadStateListener != null) {
                downloadStateListener.onCompleted();
            }
        }
    }

    /**
     * Marks the listeners as paused and notifies the state listener, if they were not paused yet.
     */
    public final void pauseListeners() {
        // Triggered by the manager's connectivity-lost callback.
        if (!this.listenersPaused) {
            this.listenersPaused = true;
            DownloadStateListener downloadStateListener = this.downloadStateListener;
            if (downloadStateListener != null) {
                downloadStateListener.onStarted();
            }
        }
    }

    /**
     * Getter for the progress tracker.
     * @return the tracker.
     */
    public final ProgressTracker getProgressTracker() {
        return this.progressTracker;
    }

    /**
     * Getter for the content [Uri].
     * @return  the [Uri].
     */
    public final Uri getContentUri() {
        return this.contentUri;
    }

    private final void loadTrackStates() {
        try {
            TrackStateStore trackStateStore = this.trackStateFile;
            TrackKey.Deserializer[] deserializers = OfflineConstants.ALL_TRACK_KEY_DESERIALIZER;
            // The deserializer array is copied into the varargs call; a load failure is reported
            // rather than thrown, so preparation still completes.
            updateTrackStates(trackStateStore.load(Arrays.copyOf(deserializers, deserializers.length)));
        } catch (IOException exception) {
            notifyEvent(4001, this.trackStateFile.getFile().getAbsolutePath());
        }
    }

    /**
     * Loads the [DownloadIndex] of the target [DownloadManager], loading the relevant content.
     */
    private final void loadDownloads() {
        try {
            // The cursor is closed on both the normal and the failing path; an IOException from
            // the index is printed and swallowed.
            DownloadCursor downloads = this.downloadManager.getDownloadIndex().getDownloads();
            try {
                if (downloads.moveToFirst()) {
                    do {
                        DownloadManager.Listener downloadListener = this.downloadListener;
                        BitmovinDownloadManager downloadManager = this.downloadManager;
                        Download download = downloads.getDownload();
                        // Each stored download goes through the same listener as live events, so
                        // the Uri filtering in handleDownloadChanged applies to it too.
                        downloadListener.onDownloadChanged(downloadManager, download);
                    } while (downloads.moveToNext());
                }
            } catch (Throwable throwable) {
                kotlin.io.CloseableKt.closeFinally(downloads, throwable);
                throw throwable;
            }
            kotlin.io.CloseableKt.closeFinally(downloads, null);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null when the source item has no thumbnail track.
     */
    public final ThumbnailOfflineOptionEntry getThumbnailOption() {
        ThumbnailTrack thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
        if (thumbnailTrack != null) {
            return OfflineOptionEntries.createThumbnailEntry(thumbnailTrack.getId(), this.state);
        }
        return null;
    }

    private final void scheduleUpdate() {
        // Posted to the handler thread; the update is skipped while the tracker's progress is
        // still 0.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (getProgressTracker().getProgress() > 0.0) {
                    onTrackStateChanged();
                }
            }
        });
    }

    /**
     * Resets the state to NOT_DOWNLOADED.
     * @return true if the state changed, false otherwise.
     */
    public final boolean updateState() {
        OfflineOptionEntryState previousState = this.state;
        // Example: from DOWNLOADED this returns true, from NOT_DOWNLOADED it returns false.
        this.state = OfflineOptionEntryState.NOT_DOWNLOADED;
        return previousState != this.state;
    }

    private final void onHelperPrepareError() {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            if (this.released) {
                return;
            }
            this.prepared = false;
            this.prepareFailed = true;
            // Failure is reported as event 1020 and prepareFailed is set, so hasPreparationFailed
            // returns true.
            notifyEvent(1020, new String[0]);
        } finally {
            readLock.unlock();
        }
    }

    private final void onDownloadsInitialized() {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            // Covers the case where the manager initializes after the helper was prepared; the
            // opposite order is handled in onHelperPrepared.
            if (!this.released && isActive()) {
                scheduleUpdate();
            }
        } finally {
            readLock.unlock();
        }
    }

    // Only downloads of this content or of its thumbnail track are forwarded.
    private final void handleDownloadChanged(Download download) {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            if (this.released) {
                return;
            }
            // A request for the content Uri passes at once; any other must have type "thumb" and
            // point at the same URL as the thumbnail track.
            if (!Intrinsics.areEqual(download.request.uri, this.contentUri)) {
                if (!Intrinsics.areEqual(download.request.type, "thumb")) {
                    return;
                }
                Track thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
                if (thumbnailTrack == null
                        || !UrlUtil.isSameUrl(thumbnailTrack.getUrl(), download.request.uri.toString())) {
                    return;
                }
            }
            onDownloadStateChanged(download);
        } finally {
            readLock.unlock();
        }
    }

    // Only downloads of this content or of its thumbnail track are forwarded.
    private final void handleDownloadRemoved(Download download) {
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            if (this.released) {
                return;
            }
            if (!Intrinsics.areEqual(download.request.uri, this.contentUri)) {
                if (!Intrinsics.areEqual(download.request.type, "thumb")) {
                    return;
                }
                Track thumbnailTrack = this.offlineContent.getSourceItem().getThumbnailTrack();
                if (thumbnailTrack == null
                        || !UrlUtil.isSameUrl(thumbnailTrack.getUrl(), download.request.uri.toString())) {
                    return;
                }
            }
            onDownloadRemoved(download);
        } finally {
            readLock.unlock();
        }
    }

    public OfflineDownloadController(OfflineContent offlineContent, String userAgent, Context context, int requestDataType) {
        this.offlineContent = offlineContent;
        this.maxRetries = requestDataType;
        // The network factory is built with no listener and is then wrapped by the cache factory
        // below.
        this.dataSourceFactory = new MeteredDataSourceFactory(context, userAgent, null);
        this.cacheDataSourceFactory = new CacheDataSourceFactory(CacheRegistry.instance.getCache(OfflinePaths.getCacheFolder(offlineContent)), this.dataSourceFactory);
        // getUri and createDownloadHelper run on the subclass before its own fields are
        // initialized.
        this.contentUri = getUri(offlineContent.getSourceItem());
        this.downloadHelper = createDownloadHelper(this.cacheDataSourceFactory);
        this.trackStateFile = new TrackStateStore(OfflinePaths.getTrackStateFile(offlineContent));
        this.lock = new ReentrantReadWriteLock();
        this.state = OfflineOptionEntryState.NOT_DOWNLOADED;
        this.downloadManager = DownloadController.instance.getDownloadManager(offlineContent, context, userAgent);
        // The tracker is bound to this content's download manager and constructed with an interval
        // of 1000L.
        this.progressTracker = new ProgressTracker(this.downloadManager, 1000L);
        this.handlerThread = new HandlerThread("trackStateIOHandler");
        this.connectivityListener = new ConnectivityListener() {
            @Override
            public void onConnectivityLost() {
                pauseListeners();
            }

            @Override
            public void onConnectivityRestored() {
                resumeListeners();
            }
        };
        this.downloadListener = new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager downloadManager, Download download) {
                handleDownloadChanged(download);
            }

            @Override
            public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
                handleDownloadRemoved(download);
            }

            @Override
            public void onInitialized(DownloadManager downloadManager) {
                onDownloadsInitialized();
            }
        };
        // Forwards the progress and finishes the download once it reaches 100.
        final class ProgressUpdateListener extends Lambda implements Function1 {
            ProgressUpdateListener() {
                super(1);
            }

            public final void onProgressUpdate(float progress) {
                onProgress(progress);
                // Progress is compared on a 0 to 100 scale; for example 100.0 is forwarded, then
                // completion is notified and the tasks are cleared.
                if (progress >= 100.0F) {
                    notifyCompleted();
                    getProgressTracker().clearTasks();
                }
            }

            @Override
            public Object invoke(Object progress) {
                // The boxed argument is unboxed through Number, so any numeric type is accepted.
                onProgressUpdate(((Number) progress).floatValue());
                return Unit.INSTANCE;
            }
        }
        this.progressListener = new ProgressUpdateListener();
        this.helperCallback = new DownloadHelper.Callback() {
            @Override
            public void onPrepareError(DownloadHelper helper, IOException exception) {
                onHelperPrepareError();
            }

            @Override
            public void onPrepared(DownloadHelper helper) {
                onHelperPrepared();
            }
        };
        // The thread must be started before getLooper is called for the Handler.
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        // Listeners are registered before preparation is posted, so no callback is missed once the
        // helper is ready.
        this.downloadManager.addConnectivityListener(this.connectivityListener);
        this.downloadManager.addListener(this.downloadListener);
        this.progressTracker.setProgressListener(this.progressListener);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Runs on the handler thread; the result arrives later through helperCallback.
                getDownloadHelper().prepare(helperCallback);
            }
        });
        // Called last, after listeners are registered and preparation is queued.
        initialize();
    }

    /**
     * Must be called to release resources related to this instance of the controller.
     */
    @Override
    public void release() {
        // A ReentrantReadWriteLock cannot upgrade a read hold to the write lock, so a thread
        // calling this from inside a callback would deadlock. Its read holds are released first
        // and taken back in finally. Example: with 2 read holds and no write hold, the read lock
        // is unlocked twice, the write lock is taken, then the read lock is relocked twice.
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        int writeHoldCount = this.lock.getWriteHoldCount();
        int relocked = 0;
        int readHoldCount = writeHoldCount == 0 ? this.lock.getReadHoldCount() : 0;
        for (int unlocked = 0; unlocked < readHoldCount; unlocked++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.lock.writeLock();
        writeLock.lock();
        try {
            if (this.released) {
                // A repeated release returns here, yet finally still restores the read holds.
                return;
            }
            this.released = true;
            this.downloadStateListener = null;
            this.downloadManager.removeListener(this.downloadListener);
            this.downloadManager.removeConnectivityListener(this.connectivityListener);
            this.progressTracker.setProgressListener(null);
            this.progressTracker.clearTasks();
            this.progressTracker.quitThread();
            // Drops any queued prepare or update posts before the helper and the thread are shut
            // down.
            this.handler.removeCallbacksAndMessages(null);
            this.downloadHelper.release();
            this.handlerThread.quit();
        } finally {
            while (relocked < readHoldCount) {
                readLock.lock();
                relocked++;
            }
            // The read holds are taken back before the write lock is dropped, which the lock
            // allows as a downgrade.
            writeLock.unlock();
        }
    }
}
