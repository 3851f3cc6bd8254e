/*
 * Callback contract for AdScheduledEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdScheduledEvent;

public interface OnAdScheduledListener extends EventListener<AdScheduledEvent> {
    void onAdScheduled(AdScheduledEvent event);
}
