/*
 * Event carrying an array of VideoQuality. The getter returns the very array given to the
 * constructor, without a copy or a null check.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.VideoQuality;

public class GetAvailableVideoQualitiesEvent extends BitmovinPlayerEvent {
    private VideoQuality[] videoQualities;

    public GetAvailableVideoQualitiesEvent(VideoQuality[] videoQualities) {
        this.videoQualities = videoQualities;
    }

    public VideoQuality[] getVideoQualities() {
        return videoQualities;
    }
}
