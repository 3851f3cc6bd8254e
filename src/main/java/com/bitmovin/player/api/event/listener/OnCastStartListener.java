/*
 * Callback contract for CastStartEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStartEvent;

public interface OnCastStartListener extends EventListener<CastStartEvent> {
    void onCastStart(CastStartEvent event);
}
