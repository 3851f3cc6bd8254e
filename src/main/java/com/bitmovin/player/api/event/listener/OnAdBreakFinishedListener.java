/*
 * Callback contract for AdBreakFinishedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;

public interface OnAdBreakFinishedListener extends EventListener<AdBreakFinishedEvent> {
    void onAdBreakFinished(AdBreakFinishedEvent event);
}
