/*
 * Event holding the Ad that was skipped, set in the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.Ad;

public class AdSkippedEvent extends BitmovinPlayerEvent {
    private Ad ad;

    public AdSkippedEvent(Ad ad) {
        this.ad = ad;
    }
}
