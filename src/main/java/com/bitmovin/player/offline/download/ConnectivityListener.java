package com.bitmovin.player.offline.download;

/**
 * Told when the network that downloads need goes away and when it comes back.
 */
public interface ConnectivityListener {
    void onConnectivityLost();

    void onConnectivityRestored();
}
