/*
 * Event holding the AdQuartile reached during ad playback, set once in the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdQuartile;

public class AdQuartileEvent extends BitmovinPlayerEvent {
    private AdQuartile quartile;

    public AdQuartileEvent(AdQuartile quartile) {
        this.quartile = quartile;
    }
}
