/*
 * Called on the download service with the watcher and the bitmask of requirements that are not
 * met.
 */
package com.bitmovin.player.offline.service;

import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

/**
 * The download service's side of the shared requirements watcher.
 */
public interface ServiceRequirementsListener {
    void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements);
}
