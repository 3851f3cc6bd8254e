/*
 * Callback contract for CueExitEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueExitEvent;

public interface OnCueExitListener extends EventListener<CueExitEvent> {
    void onCueExit(CueExitEvent event);
}
