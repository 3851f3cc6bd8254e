/*
 * Event for a switch between audio tracks, holding the previous and the new AudioTrack;
 * getNewAudioTrack exposes the one now selected.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioChangedEvent extends BitmovinPlayerEvent {
    private AudioTrack oldAudioTrack;
    private AudioTrack newAudioTrack;

    public AudioChangedEvent(AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        this.oldAudioTrack = oldAudioTrack;
        this.newAudioTrack = newAudioTrack;
    }

    public AudioTrack getNewAudioTrack() {
        return newAudioTrack;
    }
}
