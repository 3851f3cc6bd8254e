/*
 * Event holding the AdBreak that finished, set once through the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;

public class AdBreakFinishedEvent extends BitmovinPlayerEvent {
    private AdBreak adBreak;

    public AdBreakFinishedEvent(AdBreak adBreak) {
        this.adBreak = adBreak;
    }
}
