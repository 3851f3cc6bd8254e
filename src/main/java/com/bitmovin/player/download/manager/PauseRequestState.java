/*
 * Marks a pause or resume request that still awaits its confirming callback.
 */
package com.bitmovin.player.download.manager;

public enum PauseRequestState {
    NONE,
    PAUSED,
    RESUMED
}
