/*
 * Extends the ExoPlayer DownloadManager so that a pause or resume is stored and reported only
 * after the manager confirms it. pauseDownloads and resumeDownloads record a pending
 * PauseRequestState. The manager listens to itself: onIdle turns a pending pause into a stored
 * SUSPENDED state and onPaused calls, and the next onDownloadChanged turns a pending resume into
 * RESUMABLE and onResumed calls. The DownloadStateManager built on the three files is read in the
 * constructor, and each completed task adds to its count and weight totals. Requirements and the
 * license check come from the two static providers set through Companion, and the custom internal
 * handler adds a task-sync message and its own handling of stopped tasks.
 */
package com.bitmovin.player.download.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bitmovin.player.offline.download2.DownloadRequirementsHandler;
import com.bitmovin.player.offline.download2.DownloadStateManager;
import com.bitmovin.player.exoplayer.offline.controller.DownloadManagerProvider;
import com.bitmovin.player.offline.download.ConnectivityListener;
import com.bitmovin.player.offline.download.ProgressUtilKt;
import com.bitmovin.player.offline.persistence.OfflineState;
import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderFactory;
import com.google.android.exoplayer2.offline.WritableDownloadIndex;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * **********************
 * CHANGES TO EXOPLAYER *
 * **********************
 *
 * The following methods are overridden here to provide a proper
 * way to pause / resume tasks that are not finished.
 *
 * - {@link #pauseDownloads()}
 * - {@link #resumeDownloads()}
 *
 */
public class BitmovinDownloadManager extends DownloadManager implements DownloadManager.Listener {

    public static final Companion Companion = new Companion();
    /**
     * Shared by every manager and read when createInternalHandler runs, so it must be set before
     * then.
     */
    public static DownloadManagerProvider bitmovinLicenseProvider;
    /**
     * Shared by every manager and dereferenced by getRequirements, setRequirements and
     * createRequirementsWatcher, so it must be set before any of these run.
     */
    public static DownloadRequirementsHandler bitmovinRequirementsProvider;
    private final DownloadStateManager stateStore;
    /**
     * A pause or resume that was requested but not yet confirmed by onIdle or onDownloadChanged;
     * NONE when nothing is pending.
     */
    private PauseRequestState pauseState = PauseRequestState.NONE;
    private Set<OfflineStateListener> offlineStateListeners = new HashSet<>();
    /**
     * Copy-on-write, so the loop in onRequirementsStateChanged walks a snapshot and is unaffected
     * by adds or removes made during it.
     */
    private final Set<ConnectivityListener> connectivityListeners = new CopyOnWriteArraySet<>();

    public BitmovinDownloadManager(
            Context context,
            WritableDownloadIndex downloadIndex,
            DownloaderFactory downloaderFactory,
            File downloadStateFile,
            File completedTaskCountFile,
            File completedTaskWeightFile
    ) {
        super(context, downloadIndex, downloaderFactory);
        this.stateStore = new DownloadStateManager(completedTaskCountFile, completedTaskWeightFile, downloadStateFile);

        // Restores a stored suspend: the manager starts paused if the state was SUSPENDED and
        // otherwise resumes. Both calls go through the request state machine below, so resuming
        // downloads that already run does nothing.
        if (this.stateStore.getState() == OfflineState.SUSPENDED) {
            this.pauseDownloads();
        } else {
            this.resumeDownloads();
        }

        // The manager is its own listener; its onIdle and onDownloadChanged are what confirm
        // pending pause and resume requests.
        this.addListener(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void setDownloadManagerProvider(DownloadManagerProvider licenseProvider) {
            bitmovinLicenseProvider = licenseProvider;
        }

        public final void setRequirementsHandler(
                DownloadRequirementsHandler requirementsProvider
        ) {
            bitmovinRequirementsProvider = requirementsProvider;
        }

    }

    private final void notifyListenersPaused() {
        for (OfflineStateListener offlineStateListener : this.offlineStateListeners) {
            offlineStateListener.onPaused();
        }
    }

    private final void notifyListenersResumed() {
        for (OfflineStateListener offlineStateListener : this.offlineStateListeners) {
            offlineStateListener.onResumed();
        }
    }

    public int getCompletedTaskCount() {
        return this.stateStore.getCompletedTasks();
    }

    public boolean addOfflineStateListener(
            OfflineStateListener offlineStateListener
    ) {
        return this.offlineStateListeners.add(offlineStateListener);
    }

    public int getCompletedTaskWeight() {
        return this.stateStore.getCompletedWeight();
    }

    /**
     * The listener is also registered as an offline state listener, so it gets onPaused and
     * onResumed too; removeConnectivityListener undoes both registrations.
     */
    public void addConnectivityListener(ConnectivityListener connectivityListener) {
        this.connectivityListeners.add(connectivityListener);
        this.addOfflineStateListener(connectivityListener);
    }

    public void removeConnectivityListener(ConnectivityListener connectivityListener) {
        this.connectivityListeners.remove(connectivityListener);
        this.removeOfflineStateListener(connectivityListener);
    }

    /**
     * The downloads that are running now.
     */
    public int getActiveDownloadCount() {
        // Only STATE_DOWNLOADING counts, so queued, stopped or failed downloads are left out.
        int count = 0;
        for (Download download : this.getCurrentDownloads()) {
            if (download.state == Download.STATE_DOWNLOADING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stops all downloads without storing a suspend; resumeAllDownloads lets them run again
     * unless the content is suspended.
     */
    public void stopAllDownloads() {
        // Calls the superclass directly and bypasses pauseState, so there is no pending pause and
        // no onPaused call.
        super.pauseDownloads();
    }

    public void resumeAllDownloads() {
        // A stored suspend wins: while the state is SUSPENDED this does nothing, and only
        // resumeDownloads can lift it.
        if (this.stateStore.getState() != OfflineState.SUSPENDED) {
            super.resumeDownloads();
        }
    }

    public boolean removeOfflineStateListener(
            OfflineStateListener offlineStateListener
    ) {
        return this.offlineStateListeners.remove(offlineStateListener);
    }

    public final void requestTaskSync() {
        // Counted like the manager's other internal messages before it is sent to the handler
        // thread.
        this.pendingMessages++;
        // Handled by BitmovinInternalHandler#handleCustomMessage, which syncs the tasks.
        this.internalHandler.sendEmptyMessage(1001);
    }

    @Override
    public InternalHandler createInternalHandler(
            HandlerThread internalThread,
            WritableDownloadIndex downloadIndex,
            DownloaderFactory downloaderFactory,
            Handler mainHandler
    ) {
        // These values are copied into the new handler, which starts paused if the manager's flag
        // is set at this point.
        int maxParallelDownloads = this.getMaxParallelDownloads();
        int minRetryCount = this.getMinRetryCount();
        boolean downloadsPaused = this.downloadsPaused;
        // The handler keeps the license provider it gets here, so a later setDownloadManagerProvider call
        // does not reach an existing handler.
        return new BitmovinInternalHandler(
                internalThread,
                downloadIndex,
                downloaderFactory,
                mainHandler,
                maxParallelDownloads,
                minRetryCount,
                downloadsPaused,
                bitmovinLicenseProvider
        );
    }

    @Override
    public RequirementsWatcher createRequirementsWatcher(
            Context context,
            RequirementsWatcher.Listener requirementsListener,
            Requirements requirements
    ) {
        // The requirements argument is not passed on; the provider supplies the watcher's
        // requirements itself.
        return bitmovinRequirementsProvider.createRequirementsWatcher(context, requirementsListener);
    }

    public final void saveState() {
        // Despite its name, this only calls reload on the state store.
        this.stateStore.reload();
    }

    public final void restartRequirementsWatcher() {
        // Builds a watcher for the provider's current requirements and replaces the field. start
        // returns the flags of the requirements that are not met, and these go straight to
        // onRequirementsStateChanged, so downloads are checked again at once and not at the next
        // change.
        RequirementsWatcher it =
                this.createRequirementsWatcher(this.context, this.requirementsListener, this.getRequirements());
        this.requirementsWatcher = it;
        int notMetRequirements = it.start();
        this.onRequirementsStateChanged(it, notMetRequirements);
    }

    @Override
    public Requirements getRequirements() {
        return bitmovinRequirementsProvider.getRequirements();
    }

    @Override
    public void onDownloadChanged(
            DownloadManager downloadManager,
            Download download
    ) {
        // A pending resume is confirmed by the first download change after it: RESUMABLE is stored
        // and onResumed fires once, because pauseState goes back to NONE. If no download changes,
        // the resume stays pending and the stored state stays SUSPENDED.
        synchronized (this.pauseState) {
            if (this.pauseState == PauseRequestState.RESUMED) {
                this.pauseState = PauseRequestState.NONE;
                this.stateStore.setState(OfflineState.RESUMABLE);
                this.notifyListenersResumed();
            }
        }

        // 3 is Download.STATE_COMPLETED. Each completion adds one task and the download's progress
        // weight to the stored totals.
        if (download.state == 3) {
            this.stateStore.incrementCompletedTasks();
            this.stateStore.addCompletedWeight(ProgressUtilKt.getProgressWeight(download));
        }
    }

    @Override
    public void onDownloadRemoved(
            DownloadManager downloadManager,
            Download download
    ) {
        DownloadManager.Listener.super.onDownloadRemoved(downloadManager, download);
    }

    @Override
    public void onDownloadsPausedChanged(
            DownloadManager downloadManager,
            boolean z
    ) {
        DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, z);
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
        // A pending pause is confirmed only once the manager reports idle; then SUSPENDED is
        // stored and onPaused fires once.
        synchronized (this.pauseState) {
            if (this.pauseState == PauseRequestState.PAUSED) {
                this.pauseState = PauseRequestState.NONE;
                this.stateStore.setState(OfflineState.SUSPENDED);
                this.notifyListenersPaused();
            }
        }
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
        DownloadManager.Listener.super.onInitialized(downloadManager);
    }

    @Override
    public void onRequirementsStateChanged(
            DownloadManager downloadManager,
            Requirements requirements,
            int i
    ) {
        DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, i);
        // i holds the flags of the requirements that are not met. Example: i =
        // Requirements.NETWORK | Requirements.DEVICE_CHARGING calls onConnectivityLost, and i = 0
        // calls onConnectivityRestored. Restored fires on every change without the NETWORK bit,
        // even if connectivity was never lost.
        for (ConnectivityListener connectivityListener : this.connectivityListeners) {
            if ((i & Requirements.NETWORK) != 0) {
                connectivityListener.onConnectivityLost();
            } else {
                connectivityListener.onConnectivityRestored();
            }
        }
    }

    @Override
    public void onWaitingForRequirementsChanged(
            DownloadManager downloadManager,
            boolean z
    ) {
        DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, z);
    }

    @Override
    public void pauseDownloads() {
        synchronized (this.pauseState) {
            // Cases: NONE while already paused does nothing; NONE while running marks PAUSED and
            // pauses; PAUSED ignores the repeat. RESUMED cancels the unconfirmed resume and
            // pauses, so neither onResumed nor onPaused fires and the stored state is left as it
            // was.
            switch (this.pauseState) {
                case NONE:
                    if (this.downloadsPaused) {
                        return;
                    }

                    this.pauseState = PauseRequestState.PAUSED;
                    break;
                case PAUSED:
                    return;
                case RESUMED:
                    this.pauseState = PauseRequestState.NONE;
                    break;
            }

            super.pauseDownloads();
        }
    }

    @Override
    public void resumeDownloads() {
        synchronized (this.pauseState) {
            // The mirror of pauseDownloads: NONE while running does nothing; NONE while paused
            // marks RESUMED and resumes; RESUMED ignores the repeat. PAUSED cancels the
            // unconfirmed pause, so SUSPENDED is never stored and no listener is called.
            switch (this.pauseState) {
                case NONE:
                    if (!this.downloadsPaused) {
                        return;
                    }

                    this.pauseState = PauseRequestState.RESUMED;
                    break;
                case PAUSED:
                    this.pauseState = PauseRequestState.NONE;
                    break;
                case RESUMED:
                    return;
            }

            super.resumeDownloads();
        }
    }

    @Override
    public void setRequirements(Requirements requirements) {
        // The superclass setter is not called; the requirements and context go only to the
        // provider.
        bitmovinRequirementsProvider.applyRequirements(requirements, this.context);
    }

    /**
     * Runs on the manager's internal thread and adds the license check, the task-sync message and
     * its own handling of stopped tasks.
     */
    public static final class BitmovinInternalHandler extends InternalHandler {
        private final DownloadManagerProvider licenseProvider;

        public BitmovinInternalHandler(
                HandlerThread thread,
                WritableDownloadIndex downloadIndex,
                DownloaderFactory downloaderFactory,
                Handler mainHandler,
                int maxParallelDownloads,
                int minRetryCount,
                boolean downloadsPaused,
                DownloadManagerProvider bitmovinLicenseProvider
        ) {
            super(
                    thread,
                    downloadIndex,
                    downloaderFactory,
                    mainHandler,
                    maxParallelDownloads,
                    minRetryCount,
                    downloadsPaused
            );

            this.licenseProvider = bitmovinLicenseProvider;
        }

        @Override
        public boolean canDownloadsRun() {
            // Downloads run only while the license provider is enabled and the default conditions
            // also hold.
            return this.licenseProvider.isEnabled() && super.canDownloadsRun();
        }

        @Override
        public void handleCustomMessage(Message message) {
            if (message.what != 1001) {
                super.handleCustomMessage(message);
            } else {
                // 1001 is the what value sent by requestTaskSync; every other message keeps the
                // default handling.
                this.syncTasks();
            }
        }

        /**
         * Builds the final record. With no finalError it gets state 3 (completed) and failure
         * reason 0; otherwise it gets state 4 (failed) and reason 1 for non-network errors. The
         * update time is now and the progress is kept. Example: a network exception gives state 4
         * with reason 1001.
         */
        @Override
        public void onDownloadTaskStopped(Download download, Throwable finalError) {
            // Network errors are reported with the custom failure reason 1001.
            Download updatedDownload = new Download(
                    download.request,
                    finalError == null ? 3 : 4,
                    download.startTimeMs,
                    System.currentTimeMillis(),
                    download.contentLength,
                    download.stopReason,
                    finalError == null ? 0 : ExceptionUnwrapper.isNetworkError(finalError) ? 1001 : 1,
                    download.progress
            );

            // The stopped download leaves the in-memory list whether it completed or failed, so
            // the list sent below no longer holds it.
            downloads.remove(getDownloadIndex(updatedDownload.request.id));

            // A failed index write is only logged and the update is still sent, so the index can
            // lag behind what listeners see.
            try {
                this.downloadIndex.putDownload(updatedDownload);
            } catch (IOException e) {
                Log.e("Bitmovin", "Failed to update index.", e);
            }
            // false marks this as not a removal. The list is a new copy, so later changes on this
            // thread do not alter what the main thread reads.
            DownloadManager.DownloadUpdate update = new DownloadManager.DownloadUpdate(
                    updatedDownload,
                    false,
                    new ArrayList<>(downloads)
            );
            mainHandler.obtainMessage(2, update).sendToTarget();
        }
    }
}
