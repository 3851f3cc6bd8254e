/*
 * Contract for queuing wrapped ad items and steering their playback until they are released.
 */
package com.bitmovin.player.ads.manager;

/**
 * Plays the ad items handed to it.
 */
public interface AdController {
    void addAdItem(AdItemWrapper adItem);

    void skipCurrentAd();

    boolean isAd();

    void pause();

    void play();

    void release();
}
