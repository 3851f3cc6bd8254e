/*
 * Event carrying the playback time at which playing began, read through getTime.
 */
package com.bitmovin.player.api.event.data;

public class PlayingEvent extends BitmovinPlayerEvent {
    private double time;

    public PlayingEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
