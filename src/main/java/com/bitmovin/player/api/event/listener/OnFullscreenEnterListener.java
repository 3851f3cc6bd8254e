/*
 * Callback contract for FullscreenEnterEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.FullscreenEnterEvent;

public interface OnFullscreenEnterListener extends EventListener<FullscreenEnterEvent> {
    void onFullscreenEnter(FullscreenEnterEvent event);
}
