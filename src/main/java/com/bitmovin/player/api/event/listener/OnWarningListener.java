package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.WarningEvent;

/**
 * Callback contract for WarningEvent, one call per delivered event.
 */
public interface OnWarningListener extends EventListener<WarningEvent> {
    void onWarning(WarningEvent event);
}
