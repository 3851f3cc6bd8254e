/*
 * Event for an added AudioTrack, with the playback time of the addition; getAudioTrack exposes the
 * track.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioAddedEvent extends BitmovinPlayerEvent {
    private AudioTrack audioTrack;
    private double time;

    public AudioAddedEvent(AudioTrack audioTrack, double time) {
        this.audioTrack = audioTrack;
        this.time = time;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }
}
