/*
 * Event carrying one playback time value as a double, fixed at construction.
 */
package com.bitmovin.player.api.event.data;

public class TimeChangedEvent extends BitmovinPlayerEvent {
    private double time;

    public TimeChangedEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
