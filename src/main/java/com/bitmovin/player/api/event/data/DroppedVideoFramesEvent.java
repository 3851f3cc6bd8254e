/*
 * Event reporting how many video frames were dropped and the playback time of the report.
 */
package com.bitmovin.player.api.event.data;

public class DroppedVideoFramesEvent extends BitmovinPlayerEvent {
    private int droppedFrames;
    private double time;

    public DroppedVideoFramesEvent(int droppedFrames, double time) {
        this.droppedFrames = droppedFrames;
        this.time = time;
    }
}
