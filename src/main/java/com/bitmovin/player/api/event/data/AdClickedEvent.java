/*
 * Event holding the click-through URL given when an ad click is reported.
 */
package com.bitmovin.player.api.event.data;

public class AdClickedEvent extends BitmovinPlayerEvent {
    private String clickThroughUrl;

    public AdClickedEvent(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
}
