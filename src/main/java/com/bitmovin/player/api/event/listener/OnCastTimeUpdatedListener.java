/*
 * Callback contract for CastTimeUpdatedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;

public interface OnCastTimeUpdatedListener extends EventListener<CastTimeUpdatedEvent> {
    void onCastTimeUpdated(CastTimeUpdatedEvent event);
}
