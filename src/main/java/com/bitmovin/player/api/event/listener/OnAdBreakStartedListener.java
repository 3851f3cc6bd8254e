/*
 * Callback contract for AdBreakStartedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdBreakStartedEvent;

public interface OnAdBreakStartedListener extends EventListener<AdBreakStartedEvent> {
    void onAdBreakStarted(AdBreakStartedEvent event);
}
