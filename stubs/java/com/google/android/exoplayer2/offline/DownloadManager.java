// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs downloads and removals on a handler thread: at most a number of download tasks at once,
 * only while not paused and the requirements are met; the index keeps their states, and the
 * listeners hear of every change on the manager's thread.
 */
public class DownloadManager {
    public static final int DEFAULT_MAX_PARALLEL_DOWNLOADS = 3;
    public static final int DEFAULT_MIN_RETRY_COUNT = 5;
    public static final Requirements DEFAULT_REQUIREMENTS = new Requirements(Requirements.NETWORK);

    private static final int MSG_INITIALIZED = 0;
    private static final int MSG_PROCESSED = 1;
    private static final int MSG_DOWNLOAD_UPDATE = 2;

    private static final int MSG_INITIALIZE = 0;
    private static final int MSG_SET_DOWNLOADS_PAUSED = 1;
    private static final int MSG_SET_NOT_MET_REQUIREMENTS = 2;
    private static final int MSG_ADD_DOWNLOAD = 6;
    private static final int MSG_REMOVE_DOWNLOAD = 7;
    private static final int MSG_REMOVE_ALL_DOWNLOADS = 8;
    private static final int MSG_TASK_STOPPED = 9;
    private static final int MSG_RELEASE = 12;

    public interface Listener {
        default void onInitialized(DownloadManager downloadManager) {
        }

        default void onDownloadChanged(DownloadManager downloadManager, Download download) {
        }

        default void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        }

        default void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
        }

        default void onIdle(DownloadManager downloadManager) {
        }

        default void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
        }

        default void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
        }
    }

    public static final class DownloadUpdate {
        public final Download download;
        public final boolean isRemove;
        public final List<Download> downloads;

        public DownloadUpdate(Download download, boolean isRemove, List<Download> downloads) {
            this.download = download;
            this.isRemove = isRemove;
            this.downloads = downloads;
        }
    }

    protected final Context context;
    private final WritableDownloadIndex downloadIndex;
    private final Handler mainHandler;
    protected final InternalHandler internalHandler;
    protected final RequirementsWatcher.Listener requirementsListener;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    protected RequirementsWatcher requirementsWatcher;
    protected int pendingMessages;
    protected boolean downloadsPaused;
    private int activeTaskCount;
    private boolean initialized;
    private int notMetRequirements;
    private boolean waitingForRequirements;
    private List<Download> downloads = Collections.emptyList();

    public DownloadManager(Context context, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory) {
        this.context = context.getApplicationContext();
        this.downloadIndex = downloadIndex;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.mainHandler = new Handler(looper, this::handleMainMessage);
        HandlerThread internalThread = new HandlerThread("DownloadManager file i/o");
        internalThread.start();
        this.internalHandler = createInternalHandler(internalThread, downloadIndex, downloaderFactory, mainHandler);
        this.requirementsListener = this::onRequirementsStateChanged;
        this.requirementsWatcher = createRequirementsWatcher(context, requirementsListener, DEFAULT_REQUIREMENTS);
        this.notMetRequirements = requirementsWatcher.start();
        pendingMessages = 1;
        internalHandler.obtainMessage(MSG_INITIALIZE, notMetRequirements, 0).sendToTarget();
    }

    public InternalHandler createInternalHandler(HandlerThread internalThread, WritableDownloadIndex downloadIndex,
            DownloaderFactory downloaderFactory, Handler mainHandler) {
        return new InternalHandler(internalThread, downloadIndex, downloaderFactory, mainHandler, getMaxParallelDownloads(),
                getMinRetryCount(), downloadsPaused);
    }

    public RequirementsWatcher createRequirementsWatcher(Context context, RequirementsWatcher.Listener listener, Requirements requirements) {
        return new RequirementsWatcher(context, listener, requirements);
    }

    /**
     * Fixed here; ExoPlayer's setMaxParallelDownloads changes it at runtime.
     */
    public int getMaxParallelDownloads() {
        return DEFAULT_MAX_PARALLEL_DOWNLOADS;
    }

    public int getMinRetryCount() {
        // Fixed here; ExoPlayer's setMinRetryCount changes it at runtime.
        return DEFAULT_MIN_RETRY_COUNT;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isIdle() {
        return activeTaskCount == 0 && pendingMessages == 0;
    }

    public boolean isWaitingForRequirements() {
        return waitingForRequirements;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public Requirements getRequirements() {
        return requirementsWatcher.getRequirements();
    }

    public int getNotMetRequirements() {
        return notMetRequirements;
    }

    public void setRequirements(Requirements requirements) {
        if (requirements.equals(requirementsWatcher.getRequirements())) {
            return;
        }
        requirementsWatcher.stop();
        requirementsWatcher = createRequirementsWatcher(context, requirementsListener, requirements);
        onRequirementsStateChanged(requirementsWatcher, requirementsWatcher.start());
    }

    public WritableDownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    public List<Download> getCurrentDownloads() {
        return downloads;
    }

    public boolean getDownloadsPaused() {
        return downloadsPaused;
    }

    public void pauseDownloads() {
        setDownloadsPaused(true);
    }

    public void resumeDownloads() {
        setDownloadsPaused(false);
    }

    private void setDownloadsPaused(boolean downloadsPaused) {
        if (this.downloadsPaused == downloadsPaused) {
            return;
        }
        this.downloadsPaused = downloadsPaused;
        pendingMessages++;
        internalHandler.obtainMessage(MSG_SET_DOWNLOADS_PAUSED, downloadsPaused ? 1 : 0, 0).sendToTarget();
        for (Listener listener : listeners) {
            listener.onDownloadsPausedChanged(this, downloadsPaused);
        }
        notifyWaitingForRequirements();
    }

    public void addDownload(DownloadRequest request) {
        pendingMessages++;
        internalHandler.obtainMessage(MSG_ADD_DOWNLOAD, request).sendToTarget();
    }

    public void removeDownload(String id) {
        pendingMessages++;
        internalHandler.obtainMessage(MSG_REMOVE_DOWNLOAD, id).sendToTarget();
    }

    public void removeAllDownloads() {
        pendingMessages++;
        internalHandler.obtainMessage(MSG_REMOVE_ALL_DOWNLOADS).sendToTarget();
    }

    public void release() {
        requirementsWatcher.stop();
        // Returns without waiting for the internal thread, while ExoPlayer's release blocks until
        // that thread has finished releasing.
        internalHandler.obtainMessage(MSG_RELEASE).sendToTarget();
        mainHandler.removeCallbacksAndMessages(null);
        downloads = Collections.emptyList();
        pendingMessages = 0;
        activeTaskCount = 0;
        initialized = false;
    }

    protected void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        Requirements requirements = requirementsWatcher.getRequirements();
        if (this.notMetRequirements != notMetRequirements) {
            this.notMetRequirements = notMetRequirements;
            pendingMessages++;
            internalHandler.obtainMessage(MSG_SET_NOT_MET_REQUIREMENTS, notMetRequirements, 0).sendToTarget();
        }
        for (Listener listener : listeners) {
            listener.onRequirementsStateChanged(this, requirements, notMetRequirements);
        }
        notifyWaitingForRequirements();
    }

    private void notifyWaitingForRequirements() {
        boolean waiting = !downloadsPaused && notMetRequirements != 0 && !downloads.isEmpty();
        if (waiting != waitingForRequirements) {
            waitingForRequirements = waiting;
            for (Listener listener : listeners) {
                listener.onWaitingForRequirementsChanged(this, waiting);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean handleMainMessage(Message message) {
        switch (message.what) {
            case MSG_INITIALIZED:
                downloads = Collections.unmodifiableList((List<Download>) message.obj);
                initialized = true;
                for (Listener listener : listeners) {
                    listener.onInitialized(this);
                }
                notifyWaitingForRequirements();
                processed(1, message.arg2);
                break;
            case MSG_PROCESSED:
                processed(message.arg1, message.arg2);
                break;
            case MSG_DOWNLOAD_UPDATE:
                DownloadUpdate update = (DownloadUpdate) message.obj;
                downloads = Collections.unmodifiableList(update.downloads);
                for (Listener listener : listeners) {
                    if (update.isRemove) {
                        listener.onDownloadRemoved(this, update.download);
                    } else {
                        listener.onDownloadChanged(this, update.download);
                    }
                }
                notifyWaitingForRequirements();
                break;
            default:
                return false;
        }
        return true;
    }

    private void processed(int processedMessageCount, int activeTaskCount) {
        this.pendingMessages = Math.max(0, pendingMessages - processedMessageCount);
        this.activeTaskCount = activeTaskCount;
        if (isIdle()) {
            for (Listener listener : listeners) {
                listener.onIdle(this);
            }
        }
    }

    /** Keeps the download list and runs the tasks, on the internal thread. */
    public static class InternalHandler extends Handler {
        protected final WritableDownloadIndex downloadIndex;
        protected final Handler mainHandler;
        protected final ArrayList<Download> downloads = new ArrayList<>();
        private final HandlerThread thread;
        private final DownloaderFactory downloaderFactory;
        private final HashMap<String, Task> activeTasks = new HashMap<>();
        private final int maxParallelDownloads;
        private final int minRetryCount;
        private boolean downloadsPaused;
        private int notMetRequirements;

        public InternalHandler(HandlerThread thread, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory,
                Handler mainHandler, int maxParallelDownloads, int minRetryCount, boolean downloadsPaused) {
            super(thread.getLooper());
            this.thread = thread;
            this.downloadIndex = downloadIndex;
            this.downloaderFactory = downloaderFactory;
            this.mainHandler = mainHandler;
            this.maxParallelDownloads = maxParallelDownloads;
            this.minRetryCount = minRetryCount;
            this.downloadsPaused = downloadsPaused;
        }

        @Override
        public void handleMessage(Message message) {
            boolean processed = true;
            switch (message.what) {
                case MSG_INITIALIZE:
                    notMetRequirements = message.arg1;
                    try {
                        downloadIndex.setDownloadingStatesToQueued();
                        DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_QUEUED, Download.STATE_STOPPED,
                                Download.STATE_DOWNLOADING, Download.STATE_REMOVING, Download.STATE_RESTARTING);
                        while (cursor.moveToNext()) {
                            downloads.add(cursor.getDownload());
                        }
                        cursor.close();
                    } catch (IOException e) {
                        downloads.clear();
                    }
                    mainHandler.obtainMessage(MSG_INITIALIZED, 0, activeTasks.size(), new ArrayList<>(downloads)).sendToTarget();
                    syncTasks();
                    return;
                case MSG_SET_DOWNLOADS_PAUSED:
                    downloadsPaused = message.arg1 != 0;
                    syncTasks();
                    break;
                case MSG_SET_NOT_MET_REQUIREMENTS:
                    notMetRequirements = message.arg1;
                    syncTasks();
                    break;
                case MSG_ADD_DOWNLOAD:
                    addDownload((DownloadRequest) message.obj);
                    break;
                case MSG_REMOVE_DOWNLOAD:
                    int index = getDownloadIndex((String) message.obj);
                    if (index == C.INDEX_UNSET) {
                        // A finished download is only in the index.
                        index = loadFromIndex((String) message.obj);
                    }
                    if (index != C.INDEX_UNSET) {
                        setState(downloads.get(index), Download.STATE_REMOVING);
                        syncTasks();
                    }
                    break;
                case MSG_REMOVE_ALL_DOWNLOADS:
                    try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_COMPLETED, Download.STATE_FAILED)) {
                        while (cursor.moveToNext()) {
                            loadFromIndex(cursor.getDownload().request.id);
                        }
                    } catch (IOException e) {
                        // The downloads in memory are still removed.
                    }
                    for (Download download : new ArrayList<>(downloads)) {
                        setState(download, Download.STATE_REMOVING);
                    }
                    syncTasks();
                    break;
                case MSG_TASK_STOPPED:
                    onTaskStopped((Task) message.obj);
                    processed = false;
                    break;
                case MSG_RELEASE:
                    for (Task task : activeTasks.values()) {
                        task.downloader.cancel();
                    }
                    // Leaves downloading states in the index as they are; ExoPlayer sets them back
                    // to queued on release.
                    activeTasks.clear();
                    thread.quit();
                    return;
                default:
                    handleCustomMessage(message);
                    break;
            }
            // A stopped task is no command, but the main thread learns the new task count.
            mainHandler.obtainMessage(MSG_PROCESSED, processed ? 1 : 0, activeTasks.size()).sendToTarget();
        }

        public void handleCustomMessage(Message message) {
            throw new IllegalStateException("Unknown message: " + message.what);
        }

        private int loadFromIndex(String id) {
            try {
                Download download = downloadIndex.getDownload(id);
                if (download != null && getDownloadIndex(id) == C.INDEX_UNSET) {
                    downloads.add(download);
                }
            } catch (IOException e) {
                return C.INDEX_UNSET;
            }
            return getDownloadIndex(id);
        }

        public boolean canDownloadsRun() {
            return !downloadsPaused && notMetRequirements == 0;
        }

        public int getDownloadIndex(String id) {
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).request.id.equals(id)) {
                    return i;
                }
            }
            return C.INDEX_UNSET;
        }

        /** Starts, stops and removes tasks so that they match the downloads' states and whether downloads may run. */
        public void syncTasks() {
            int downloadingCount = 0;
            for (Task task : activeTasks.values()) {
                if (!task.isRemove) {
                    downloadingCount++;
                }
            }
            for (Download download : new ArrayList<>(downloads)) {
                Task task = activeTasks.get(download.request.id);
                // Downloads in STATE_RESTARTING or STATE_STOPPED get no task here; ExoPlayer runs
                // a removal for a restarting download and then downloads it again.
                if (download.state == Download.STATE_REMOVING) {
                    if (task != null && !task.isRemove) {
                        task.downloader.cancel();
                    } else if (task == null) {
                        startTask(download, true);
                    }
                } else if (download.state == Download.STATE_QUEUED || download.state == Download.STATE_DOWNLOADING) {
                    if (!canDownloadsRun()) {
                        if (task != null) {
                            task.downloader.cancel();
                        }
                        if (download.state == Download.STATE_DOWNLOADING) {
                            setState(download, Download.STATE_QUEUED);
                        }
                    } else if (task == null && downloadingCount < maxParallelDownloads) {
                        downloadingCount++;
                        startTask(setState(download, Download.STATE_DOWNLOADING), false);
                    }
                }
            }
        }

        public void onDownloadTaskStopped(Download download, @Nullable Throwable finalError) {
            Download updated = new Download(download.request, finalError == null ? Download.STATE_COMPLETED : Download.STATE_FAILED,
                    download.startTimeMs, System.currentTimeMillis(), download.contentLength, download.stopReason,
                    finalError == null ? Download.FAILURE_REASON_NONE : Download.FAILURE_REASON_UNKNOWN, download.progress);
            downloads.remove(getDownloadIndex(updated.request.id));
            putAndNotify(updated, false);
        }

        private void addDownload(DownloadRequest request) {
            int index = getDownloadIndex(request.id);
            long nowMs = System.currentTimeMillis();
            // Any entry with the same id becomes a new queued one; ExoPlayer merges the requests,
            // keeps the start time of an unfinished download and marks one being removed as
            // STATE_RESTARTING.
            Download download = new Download(request, Download.STATE_QUEUED, nowMs, nowMs, C.LENGTH_UNSET,
                    Download.STOP_REASON_NONE, Download.FAILURE_REASON_NONE, new DownloadProgress());
            if (index != C.INDEX_UNSET) {
                downloads.set(index, download);
            } else {
                downloads.add(download);
            }
            putAndNotify(download, false);
            syncTasks();
        }

        private Download setState(Download download, int state) {
            Download updated = new Download(download.request, state, download.startTimeMs, System.currentTimeMillis(),
                    download.contentLength, download.stopReason, download.failureReason, download.progress);
            downloads.set(getDownloadIndex(download.request.id), updated);
            putAndNotify(updated, false);
            return updated;
        }

        private void putAndNotify(Download download, boolean isRemove) {
            try {
                if (isRemove) {
                    downloadIndex.removeDownload(download.request.id);
                } else {
                    downloadIndex.putDownload(download);
                }
            } catch (IOException e) {
                // The list in memory stays right; the index catches up on the next change.
            }
            mainHandler.obtainMessage(MSG_DOWNLOAD_UPDATE, new DownloadUpdate(download, isRemove, new ArrayList<>(downloads)))
                    .sendToTarget();
        }

        private void startTask(Download download, boolean isRemove) {
            Task task = new Task(download, downloaderFactory.createDownloader(download.request), isRemove, minRetryCount, this);
            activeTasks.put(download.request.id, task);
            task.start();
        }

        private void onTaskStopped(Task task) {
            String id = task.download.request.id;
            activeTasks.remove(id);
            int index = getDownloadIndex(id);
            if (index == C.INDEX_UNSET) {
                return;
            }
            Download download = downloads.get(index);
            if (task.isRemove) {
                downloads.remove(index);
                putAndNotify(download, true);
            } else if (download.state == Download.STATE_REMOVING) {
                // Canceled for removal: the removal task follows.
            } else if (task.canceled && download.state != Download.STATE_DOWNLOADING) {
                // Stopped because downloads may not run now; it stays queued.
            } else {
                onDownloadTaskStopped(download, task.finalError);
            }
            syncTasks();
        }
    }

    private static final class Task extends Thread implements Downloader.ProgressListener {
        final Download download;
        final Downloader downloader;
        final boolean isRemove;
        private final int minRetryCount;
        private final Handler internalHandler;
        @Nullable volatile Throwable finalError;
        volatile boolean canceled;

        Task(Download download, Downloader downloader, boolean isRemove, int minRetryCount, Handler internalHandler) {
            this.download = download;
            this.downloader = new Downloader() {
                @Override
                public void download(@Nullable ProgressListener progressListener) throws InterruptedException, IOException {
                    downloader.download(progressListener);
                }

                @Override
                public void cancel() {
                    canceled = true;
                    downloader.cancel();
                }

                @Override
                public void remove() throws InterruptedException {
                    downloader.remove();
                }
            };
            this.isRemove = isRemove;
            this.minRetryCount = minRetryCount;
            this.internalHandler = internalHandler;
        }

        @Override
        public void run() {
            try {
                if (isRemove) {
                    downloader.remove();
                } else {
                    int errorCount = 0;
                    while (!canceled) {
                        try {
                            downloader.download(this);
                            break;
                        } catch (IOException e) {
                            // Counts every failure; ExoPlayer resets the count whenever bytes were
                            // downloaded since the last failure.
                            if (canceled || ++errorCount > minRetryCount) {
                                throw e;
                            }
                            Thread.sleep(Math.min((errorCount - 1) * 1000, 5000));
                        }
                    }
                }
            } catch (InterruptedException e) {
                canceled = true;
            } catch (Throwable e) {
                finalError = e;
            }
            internalHandler.obtainMessage(MSG_TASK_STOPPED, this).sendToTarget();
        }

        @Override
        public void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded) {
            download.progress.bytesDownloaded = bytesDownloaded;
            download.progress.percentDownloaded = percentDownloaded;
        }
    }
}
