/*
 * Maps OfflineStateListener's pause and resume onto connectivity callbacks. Implementers write
 * onConnectivityLost and onConnectivityRestored, and the default onPaused and onResumed forward to
 * them, so a pause and a lost network are handled the same way.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.download.manager.OfflineStateListener;

/**
 * Told when the downloads stop, because the network they need went away or because they were
 * suspended, and when they run again.
 */
public interface ConnectivityListener extends OfflineStateListener {
    void onConnectivityLost();

    void onConnectivityRestored();

    @Override
    default void onPaused() {
        onConnectivityLost();
    }

    @Override
    default void onResumed() {
        onConnectivityRestored();
    }
}
