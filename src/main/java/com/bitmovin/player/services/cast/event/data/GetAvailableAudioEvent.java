/*
 * Event carrying an array of AudioTrack. The array is kept and returned as the same object,
 * without a copy or a null check.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.AudioTrack;

public class GetAvailableAudioEvent extends BitmovinPlayerEvent {
    private AudioTrack[] audioTracks;

    public GetAvailableAudioEvent(AudioTrack[] audioTracks) {
        this.audioTracks = audioTracks;
    }

    public AudioTrack[] getAudioTracks() {
        return audioTracks;
    }
}
