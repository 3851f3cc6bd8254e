/*
 * Callback contract for CastStartedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStartedEvent;

public interface OnCastStartedListener extends EventListener<CastStartedEvent> {
    void onCastStarted(CastStartedEvent event);
}
