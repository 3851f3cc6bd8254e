/*
 * Event that names an audio quality change by two IDs, the quality left and the quality switched
 * to. Both are stored as given, without checks, and either may be null.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class RemoteAudioQualityChangedEvent extends BitmovinPlayerEvent {
    private String sourceQualityId;
    private String targetQualityId;

    public RemoteAudioQualityChangedEvent(String sourceQualityId, String targetQualityId) {
        this.sourceQualityId = sourceQualityId;
        this.targetQualityId = targetQualityId;
    }

    public String getSourceQualityId() {
        return sourceQualityId;
    }

    public String getTargetQualityId() {
        return targetQualityId;
    }
}
