/*
 * Event carrying a position and a target as doubles, set once by the constructor.
 */
package com.bitmovin.player.api.event.data;

public class TimeShiftEvent extends BitmovinPlayerEvent {
    private double position;
    private double target;

    public TimeShiftEvent(double position, double target) {
        this.position = position;
        this.target = target;
    }

    /**
     * Returns the second constructor argument.
     */
    public double getTarget() {
        return target;
    }
}
