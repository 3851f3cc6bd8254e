/*
 * Event for a removed AudioTrack, with the playback time of the removal; getAudioTrack exposes the
 * track that was removed.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioRemovedEvent extends BitmovinPlayerEvent {
    private AudioTrack audioTrack;
    private double time;

    public AudioRemovedEvent(AudioTrack audioTrack, double time) {
        this.audioTrack = audioTrack;
        this.time = time;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }
}
