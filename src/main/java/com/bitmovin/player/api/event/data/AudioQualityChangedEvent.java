/*
 * Event for a change of audio quality, holding the previous and the new AudioQuality as passed to
 * the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;

public class AudioQualityChangedEvent extends BitmovinPlayerEvent {
    private AudioQuality oldQuality;
    private AudioQuality newQuality;

    public AudioQualityChangedEvent(AudioQuality oldQuality, AudioQuality newQuality) {
        this.oldQuality = oldQuality;
        this.newQuality = newQuality;
    }
}
