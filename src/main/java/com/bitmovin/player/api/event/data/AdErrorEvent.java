/*
 * The player's own ad error event: the failed AdItem, a numeric code, a message and the ad
 * configuration. RendererFactory passes a null configuration for IMA load failures, so readers
 * must allow for null.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.model.advertising.AdConfiguration;

public class AdErrorEvent extends BitmovinPlayerEvent {
    private AdItem adItem;
    private int code;
    private String message;
    private AdConfiguration adConfiguration;

    public AdErrorEvent(AdItem adItem, int code, String message, AdConfiguration adConfiguration) {
        this.adItem = adItem;
        this.code = code;
        this.message = message;
        this.adConfiguration = adConfiguration;
    }
}
