/*
 * Event describing an ad as it starts: its source type, timing, queue index, position string and
 * skip offset, plus the mapped Ad. All eight values are fixed in the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.Ad;

public class AdStartedEvent extends BitmovinPlayerEvent {
    private AdSourceType clientType;
    private String clickThroughUrl;
    private int indexInQueue;
    private double duration;
    private double timeOffset;
    private String position;
    private double skipOffset;
    private Ad ad;

    /**
     * Several doubles sit side by side, so argument order must match exactly; the compiler cannot
     * catch a swapped duration and timeOffset.
     */
    public AdStartedEvent(AdSourceType clientType, String clickThroughUrl, int indexInQueue, double duration, double timeOffset, String position, double skipOffset, Ad ad) {
        this.clientType = clientType;
        this.clickThroughUrl = clickThroughUrl;
        this.indexInQueue = indexInQueue;
        this.duration = duration;
        this.timeOffset = timeOffset;
        this.position = position;
        this.skipOffset = skipOffset;
        this.ad = ad;
    }
}
