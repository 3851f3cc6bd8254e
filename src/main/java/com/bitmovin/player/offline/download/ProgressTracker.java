/*
 * Tracks the weighted download progress of a chosen set of task ids in one BitmovinDownloadManager
 * and reports it on the main thread. Progress is computed on a dedicated HandlerThread started in
 * the constructor. After start, the tracker posts itself there every updateIntervalMs until stop,
 * while updateProgress alone gives a single report. Tasks are added and removed by id, and
 * quitThread ends the worker thread.
 */
package com.bitmovin.player.offline.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bitmovin.player.download.manager.BitmovinDownloadManager;
import com.google.android.exoplayer2.offline.Download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.bitmovin.player.util.media.HandlerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgressTracker implements Runnable {
    private final BitmovinDownloadManager downloadManager;
    private final Handler mainHandler;
    private final Handler progressHandler;
    private final HandlerThread progressThread;
    /**
     * A copy-on-write list, so iteration in getProgress sees a stable snapshot; addTask keeps its
     * entries unique.
     */
    private final List<String> taskIds;
    private long updateIntervalMs;
    private Function1<? super Float, Unit> progressListener = null;
    /**
     * Decides whether updateProgress schedules the next run, and is written only inside
     * synchronized methods.
     */
    private boolean isRunning = false;

    public ProgressTracker(BitmovinDownloadManager downloadManager, long updateIntervalMs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        this.downloadManager = downloadManager;
        this.updateIntervalMs = updateIntervalMs;
        HandlerThread createHandlerThread = ProgressUtilKt.createHandlerThread("ProgressHandlerThread");
        createHandlerThread.start();
        this.progressThread = createHandlerThread;
        Looper mainLooper = Looper.getMainLooper();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mainLooper, "Looper.getMainLooper()");
        this.mainHandler = ProgressUtilKt.createHandler(mainLooper);
        Looper looper = this.progressThread.getLooper();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(looper, "progressThread.looper");
        this.progressHandler = ProgressUtilKt.createHandler(looper);
        this.taskIds = new CopyOnWriteArrayList();
    }

    /**
     * Posts to the main thread so the listener always runs there; the listener is read when the
     * post runs, not when the progress is computed.
     */
    private final void notifyProgress(final float progress) {
        HandlerUtils.runOnMainThread(this.mainHandler, new Runnable() {
            @Override
            public final void run() {
                Function1<Float, Unit> progressListener = ProgressTracker.this.getProgressListener();
                if (progressListener != null) {
                    progressListener.invoke(progress);
                }
            }
        });
    }

    /**
     * Finished tasks count as 100 percent with their stored total weight. Each tracked current
     * download adds its own weight, plus its percentage times that weight, and the sum is divided
     * by the total weight. Example: a completed weight of 10 plus one download of weight 4 at 50
     * percent gives (1000 + 200) / 14, about 85.7. A total weight of zero gives 0.
     */
    public synchronized double getProgress() {
        int totalWeight;
        totalWeight = this.downloadManager.getCompletedTaskWeight();
        double weightedProgress = totalWeight * 100.0d;
        Iterable<Download> currentDownloads = this.downloadManager.getCurrentDownloads();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentDownloads, "downloadManager.currentDownloads");
        ArrayList arrayList = new ArrayList();
        for (Download download : currentDownloads) {
            if (this.taskIds.contains(download.request.id)) {
                arrayList.add(download);
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Download trackedDownload = (Download) it.next();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trackedDownload, "download");
            totalWeight += ProgressUtilKt.getProgressWeight(trackedDownload);
            float percentDownloaded = trackedDownload.getPercentDownloaded();
            // A negative percentage counts as 0, so it adds nothing to the weighted sum rather
            // than subtracting from it.
            if (percentDownloaded < 0.0f) {
                percentDownloaded = 0.0f;
            }
            weightedProgress += percentDownloaded * ProgressUtilKt.getProgressWeight(trackedDownload);
        }
        return totalWeight != 0 ? weightedProgress / totalWeight : 0.0d;
    }

    public void setProgressListener(Function1<? super Float, Unit> function1) {
        this.progressListener = function1;
    }

    public synchronized void addTask(String taskId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskId, "taskId");
        if (this.taskIds.contains(taskId)) {
            return;
        }
        this.taskIds.add(taskId);
    }

    /**
     * Stops periodic updates before dropping every tracked id.
     */
    public synchronized void clearTasks() {
        stop();
        this.taskIds.clear();
    }

    public synchronized void removeTask(String taskId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskId, "taskId");
        if (!this.taskIds.contains(taskId)) {
            return;
        }
        this.taskIds.remove(taskId);
    }

    public Function1<Float, Unit> getProgressListener() {
        return (Function1<Float, Unit>) this.progressListener;
    }

    /**
     * True when at least one tracked current download has state 2 or 5; downloads whose ids are
     * not tracked are ignored.
     */
    public synchronized boolean hasDownloadingTasks() {
        Iterable<Download> currentDownloads = this.downloadManager.getCurrentDownloads();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentDownloads, "downloadManager.currentDownloads");
        ArrayList arrayList = new ArrayList();
        for (Download download : currentDownloads) {
            if (this.taskIds.contains(download.request.id)) {
                arrayList.add(download);
            }
        }
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                int state = ((Download) it.next()).state;
                if (state == 2 || state == 5) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public synchronized boolean hasTasks() {
        return this.taskIds.size() > 0;
    }

    /**
     * Ends the progress looper, so runnables posted to progressHandler afterwards no longer run.
     */
    public synchronized void quitThread() {
        this.progressThread.quit();
    }

    /**
     * Sets the flag before the first update so that this update schedules the following ones.
     */
    public synchronized void start() {
        this.isRunning = true;
        updateProgress();
    }

    public synchronized void stop() {
        this.isRunning = false;
        this.progressHandler.removeCallbacks(this);
    }

    /**
     * A call from any other thread only posts this runnable to the progress thread. On that thread
     * it reports progress and, while running, replaces any pending run with one due after
     * updateIntervalMs, so at most one periodic run stays queued.
     */
    public synchronized void updateProgress() {
        if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), this.progressThread.getLooper())) {
            this.progressHandler.post(this);
            return;
        }
        notifyProgress((float) getProgress());
        if (this.isRunning) {
            this.progressHandler.removeCallbacks(this);
            this.progressHandler.postDelayed(this, this.updateIntervalMs);
        }
    }

    @Override
    public void run() {
        updateProgress();
    }
}
