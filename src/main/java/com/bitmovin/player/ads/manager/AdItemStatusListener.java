/*
 * Callback told of each state an AdItemWrapper is set to.
 */
package com.bitmovin.player.ads.manager;

public interface AdItemStatusListener {
    void onAdItemStatus(AdItemWrapper adItem, AdItemState adItemStatus);
}
