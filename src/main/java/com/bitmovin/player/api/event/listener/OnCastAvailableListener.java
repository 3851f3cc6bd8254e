/*
 * Callback contract for CastAvailableEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastAvailableEvent;

public interface OnCastAvailableListener extends EventListener<CastAvailableEvent> {
    void onCastAvailable(CastAvailableEvent event);
}
