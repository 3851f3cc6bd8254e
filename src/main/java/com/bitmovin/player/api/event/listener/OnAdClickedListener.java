/*
 * Callback contract for AdClickedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdClickedEvent;

public interface OnAdClickedListener extends EventListener<AdClickedEvent> {
    void onAdClicked(AdClickedEvent event);
}
