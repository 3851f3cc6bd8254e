/*
 * Event for a change in the audio quality being downloaded, holding the old and the new
 * AudioQuality as given to the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;

public class AudioDownloadQualityChangedEvent extends BitmovinPlayerEvent {
    private AudioQuality oldQuality;
    private AudioQuality newQuality;

    public AudioDownloadQualityChangedEvent(AudioQuality oldQuality, AudioQuality newQuality) {
        this.oldQuality = oldQuality;
        this.newQuality = newQuality;
    }
}
