/*
 * Callback contract for DroppedVideoFramesEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DroppedVideoFramesEvent;

public interface OnDroppedVideoFramesListener extends EventListener<DroppedVideoFramesEvent> {
    void onDroppedVideoFrames(DroppedVideoFramesEvent event);
}
