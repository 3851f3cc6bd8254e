/*
 * Event carrying how many ads are scheduled, as a count.
 */
package com.bitmovin.player.api.event.data;

public class AdScheduledEvent extends BitmovinPlayerEvent {
    private int numberOfAds;

    public AdScheduledEvent(int numberOfAds) {
        this.numberOfAds = numberOfAds;
    }
}
