/*
 * Event holding the Ad whose playback finished, set in the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.Ad;

public class AdFinishedEvent extends BitmovinPlayerEvent {
    private Ad ad;

    public AdFinishedEvent(Ad ad) {
        this.ad = ad;
    }
}
