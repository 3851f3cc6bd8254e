/*
 * Event carrying the video width, height and aspect ratio as given; the ratio is stored as passed,
 * not computed from width and height.
 */
package com.bitmovin.player.api.event.data;

public class VideoSizeChangedEvent extends BitmovinPlayerEvent {
    private int width;
    private int height;
    private float aspectRatio;

    public VideoSizeChangedEvent(int width, int height, float aspectRatio) {
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
