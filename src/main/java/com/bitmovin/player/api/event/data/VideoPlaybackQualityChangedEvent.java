/*
 * Event holding the old and new VideoQuality exactly as passed in.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;

public class VideoPlaybackQualityChangedEvent extends BitmovinPlayerEvent {
    private VideoQuality oldQuality;
    private VideoQuality newQuality;

    /**
     * Argument order matters: the first becomes oldQuality, the second newQuality.
     */
    public VideoPlaybackQualityChangedEvent(VideoQuality oldQuality, VideoQuality newQuality) {
        this.oldQuality = oldQuality;
        this.newQuality = newQuality;
    }
}
