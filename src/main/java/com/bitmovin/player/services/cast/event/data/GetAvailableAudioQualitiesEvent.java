/*
 * Event carrying an array of AudioQuality. The getter returns the very array given to the
 * constructor, without a copy or a null check.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.AudioQuality;

public class GetAvailableAudioQualitiesEvent extends BitmovinPlayerEvent {
    private AudioQuality[] audioQualities;

    public GetAvailableAudioQualitiesEvent(AudioQuality[] audioQualities) {
        this.audioQualities = audioQualities;
    }

    public AudioQuality[] getAudioQualities() {
        return audioQualities;
    }
}
