/*
 * Callbacks for a pause or a resume of downloads once it is confirmed.
 */
package com.bitmovin.player.download.manager;

public interface OfflineStateListener {

    void onPaused();

    void onResumed();

}
