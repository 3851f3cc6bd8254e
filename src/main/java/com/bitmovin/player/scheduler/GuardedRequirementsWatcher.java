/*
 * Makes RequirementsWatcher start and stop repeatable with a started flag. A repeated start skips
 * the superclass registration and only returns the requirements not met right now. stop reaches
 * the superclass only when a start came before it.
 */
package com.bitmovin.player.scheduler;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

public final class GuardedRequirementsWatcher extends RequirementsWatcher {
    private boolean started;

    public GuardedRequirementsWatcher(Context context, RequirementsWatcher.Listener listener, Requirements requirements) {
        super(context, listener, requirements);
    }

    @Override
    public int start() {
        Object obj = Boolean.valueOf(this.started);
        synchronized (obj) {
            // Already watching: only report the current state instead of registering again
            if (this.started) {
                return getRequirements().getNotMetRequirements(this.context);
            }
            // The flag is set before super.start() runs, so any later start takes the early
            // return.
            this.started = true;
        }
        return super.start();
    }

    @Override
    public void stop() {
        Object obj = Boolean.valueOf(this.started);
        synchronized (obj) {
            if (!this.started) {
                return;
            }
            // The flag is cleared before super.stop(), so the next start registers with the
            // superclass again.
            this.started = false;
        }
        super.stop();
    }
}
