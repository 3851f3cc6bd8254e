/*
 * Callback contract for VideoPlaybackQualityChangedEvent; its single method receives each
 * delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;

public interface OnVideoPlaybackQualityChangedListener extends EventListener<VideoPlaybackQualityChangedEvent> {
    void onVideoPlaybackQualityChanged(VideoPlaybackQualityChangedEvent event);
}
