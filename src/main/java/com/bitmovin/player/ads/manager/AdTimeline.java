/*
 * A comparator for sorting ad items by getScheduledTime. The duration is mutable, and changing it
 * while a sorted collection relies on the order can leave that order stale.
 */
package com.bitmovin.player.ads.manager;

import java.util.Comparator;

/**
 * Orders ad items by their scheduled time for a content duration.
 */
public final class AdTimeline implements Comparator<AdItemWrapper> {
    private double duration;

    public AdTimeline(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    @Override
    public int compare(AdItemWrapper first, AdItemWrapper second) {
        // With duration 100, "pre" (0) sorts before "25%" (25), which sorts before "post" (100).
        return Double.compare(first.getScheduledTime(duration), second.getScheduledTime(duration));
    }
}
