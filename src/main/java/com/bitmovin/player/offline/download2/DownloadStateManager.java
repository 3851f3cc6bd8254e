/*
 * Keeps the offline download state and two progress counters, completed tasks and completed
 * weight, in memory and mirrors each to its own file. The constructor loads all three from their
 * stores, and the setters and increments write through at once. Write failures are logged or
 * printed and never thrown, so the value in memory can run ahead of the one on disk.
 */
package com.bitmovin.player.offline.download2;

import android.util.Log;

import com.bitmovin.player.offline.persistence.CounterStore;
import com.bitmovin.player.offline.persistence.OfflineState;
import com.bitmovin.player.offline.persistence.OfflineStateStore;


import java.io.File;
import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadStateManager {
    private final OfflineStateStore stateStore;

    private final CounterStore completedTasksStore;

    private final CounterStore completedWeightStore;

    private OfflineState state;

    private int completedTasks;

    private int completedWeight;

    /**
     * Each store is bound to its file here, and whatever the files hold becomes the starting
     * value, so a manager built over existing files continues from the saved counts.
     */
    public DownloadStateManager(File completedTasksFile, File completedTaskWeightFile, File offlineStateFile) {
        Intrinsics.checkNotNullParameter(completedTasksFile, "completedTasksFile");
        Intrinsics.checkNotNullParameter(completedTaskWeightFile, "completedTaskWeightFile");
        Intrinsics.checkNotNullParameter(offlineStateFile, "offlineStateFile");

        this.stateStore = new OfflineStateStore(offlineStateFile);
        this.completedTasksStore = new CounterStore(completedTasksFile);
        this.completedWeightStore = new CounterStore(completedTaskWeightFile);
        this.state = this.stateStore.load();
        this.completedTasks = this.completedTasksStore.load();
        this.completedWeight = this.completedWeightStore.load();
    }

    public final OfflineState getState() {
        return this.state;
    }

    /**
     * Memory is updated before saving, so getState returns the new value even when the save fails
     * and only a log line is written.
     */
    public final void setState(OfflineState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.state = state;

        try {
            this.stateStore.save(this.state);
        } catch (IOException e) {
            Log.d("Bitmovin", "Could not store download manager state");
            e.printStackTrace();
        }
    }

    public final int getCompletedWeight() {
        return this.completedWeight;
    }

    public final int getCompletedTasks() {
        return this.completedTasks;
    }

    public final void incrementCompletedTasks() {
        // The lock is this manager, so two threads cannot increment at the same time.
        synchronized (this) {
            this.completedTasks++;
            this.saveCompletedTasks();
        }
    }

    /**
     * The new sum is saved on every call, including a weight of zero.
     */
    public final void addCompletedWeight(int weight) {
        // Same pattern as the task counter: the monitor is this manager, a fixed lock object.
        synchronized (this) {
            this.completedWeight += weight;
            saveCompletedWeight();
        }
    }

    private final void saveCompletedWeight() {
        try {
            this.completedWeightStore.save(this.completedWeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final void saveCompletedTasks() {
        try {
            this.completedTasksStore.save(this.completedTasks);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the state and completed-task files, then loads all three values again from their
     * stores; the weight file is not cleared before its value is reloaded.
     */
    public final void reload() {
        this.stateStore.clear();
        this.completedTasksStore.clear();
        this.state = this.stateStore.load();
        this.completedTasks = this.completedTasksStore.load();
        this.completedWeight = this.completedWeightStore.load();
    }
}
