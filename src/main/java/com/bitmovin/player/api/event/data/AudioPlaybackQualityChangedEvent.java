/*
 * Event for a change in the audio quality being played, holding the old and the new AudioQuality
 * fixed at construction.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;

public class AudioPlaybackQualityChangedEvent extends BitmovinPlayerEvent {
    private AudioQuality oldQuality;
    private AudioQuality newQuality;

    public AudioPlaybackQualityChangedEvent(AudioQuality oldQuality, AudioQuality newQuality) {
        this.oldQuality = oldQuality;
        this.newQuality = newQuality;
    }
}
