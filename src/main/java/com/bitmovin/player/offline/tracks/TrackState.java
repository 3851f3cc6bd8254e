package com.bitmovin.player.offline.tracks;

/**
 * One downloaded track of an offline content: the key that names the track in its manifest.
 */
public class TrackState {
    private final Object value;

    public TrackState(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
