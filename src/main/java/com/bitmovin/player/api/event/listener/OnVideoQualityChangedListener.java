/*
 * Callback contract for VideoQualityChangedEvent; its single method receives each delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;

public interface OnVideoQualityChangedListener extends EventListener<VideoQualityChangedEvent> {
    void onVideoQualityChanged(VideoQualityChangedEvent event);
}
