/*
 * Callback contract for VideoDownloadQualityChangedEvent; its single method receives each
 * delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;

public interface OnVideoDownloadQualityChangedListener extends EventListener<VideoDownloadQualityChangedEvent> {
    void onVideoDownloadQualityChanged(VideoDownloadQualityChangedEvent event);
}
