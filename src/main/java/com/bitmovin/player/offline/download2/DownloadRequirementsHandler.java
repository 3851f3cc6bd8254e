/*
 * Declares how download requirements are read, applied for a given context, and watched through a
 * watcher that notifies the supplied listener.
 */
package com.bitmovin.player.offline.download2;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

public interface DownloadRequirementsHandler {

    Requirements getRequirements();

    void applyRequirements(Requirements requirements, Context context);

    RequirementsWatcher createRequirementsWatcher(Context context, RequirementsWatcher.Listener listener);
}
