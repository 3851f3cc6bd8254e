/*
 * Callback contract for CastPausedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPausedEvent;

public interface OnCastPausedListener extends EventListener<CastPausedEvent> {
    void onCastPaused(CastPausedEvent event);
}
