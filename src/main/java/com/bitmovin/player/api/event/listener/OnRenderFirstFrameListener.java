/*
 * Callback contract for RenderFirstFrameEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;

public interface OnRenderFirstFrameListener extends EventListener<RenderFirstFrameEvent> {
    void onRenderFirstFrame(RenderFirstFrameEvent event);
}
