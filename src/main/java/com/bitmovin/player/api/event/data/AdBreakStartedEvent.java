/*
 * Event holding the AdBreak that started, set once through the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.advertising.AdBreak;

public class AdBreakStartedEvent extends BitmovinPlayerEvent {
    private AdBreak adBreak;

    public AdBreakStartedEvent(AdBreak adBreak) {
        this.adBreak = adBreak;
    }
}
