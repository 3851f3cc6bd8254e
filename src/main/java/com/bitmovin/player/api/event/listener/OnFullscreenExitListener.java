/*
 * Callback contract for FullscreenExitEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.FullscreenExitEvent;

public interface OnFullscreenExitListener extends EventListener<FullscreenExitEvent> {
    void onFullscreenExit(FullscreenExitEvent event);
}
