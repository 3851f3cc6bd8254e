/*
 * Event for a seek carrying a position and a seekTarget; callers read the destination through
 * getSeekTarget.
 */
package com.bitmovin.player.api.event.data;

public class SeekEvent extends BitmovinPlayerEvent {
    private double position;
    private double seekTarget;

    public SeekEvent(double position, double seekTarget) {
        this.position = position;
        this.seekTarget = seekTarget;
    }

    public double getSeekTarget() {
        return seekTarget;
    }
}
