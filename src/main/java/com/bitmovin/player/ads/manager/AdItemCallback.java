package com.bitmovin.player.ads.manager;

/**
 * Callback that is notified when an ad item is about to be started.
 */
public interface AdItemCallback {

    /**
     * Called before the {@link com.google.ads.interactivemedia.v3.api.AdsManager}
     * of the ad item is started.
     *
     * @param adItem the ad item to be started
     */
    public void onAdItem(AdItemWrapper adItem);

}
