/*
 * Callback contract for StallStartedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallStartedEvent;

public interface OnStallStartedListener extends EventListener<StallStartedEvent> {
    void onStallStarted(StallStartedEvent event);
}
