/*
 * Common ad data: a click-through URL and whether the ad is linear.
 */
package com.bitmovin.player.model.advertising;

public interface Ad {
    String getClickThroughUrl();

    boolean isLinear();
}
