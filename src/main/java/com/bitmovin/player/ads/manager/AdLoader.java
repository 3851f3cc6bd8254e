/*
 * Loads ad items and reports failures to the listener set beforehand.
 */
package com.bitmovin.player.ads.manager;

public interface AdLoader {
    void setListener(AdLoaderListener listener);

    void load(AdItemWrapper adItem);

    void release();
}
