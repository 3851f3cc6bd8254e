/*
 * Callback contract for StallEndedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallEndedEvent;

public interface OnStallEndedListener extends EventListener<StallEndedEvent> {
    void onStallEnded(StallEndedEvent event);
}
