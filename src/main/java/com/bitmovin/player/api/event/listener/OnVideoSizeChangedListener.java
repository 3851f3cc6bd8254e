/*
 * Callback contract for VideoSizeChangedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;

public interface OnVideoSizeChangedListener extends EventListener<VideoSizeChangedEvent> {
    void onVideoSizeChanged(VideoSizeChangedEvent event);
}
