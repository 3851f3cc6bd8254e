/*
 * Event carrying the playback time at which a pause took effect, read through getTime.
 */
package com.bitmovin.player.api.event.data;

public class PausedEvent extends BitmovinPlayerEvent {
    private double time;

    public PausedEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
