/*
 * Pairs a scheduled ad item with the wall-clock time in milliseconds at which the record was
 * created; both are set once, in the constructor.
 */
package com.bitmovin.player.ads.manager;

public class ScheduledAdRecord {

    private long timestamp;
    private AdItemWrapper scheduledAd;

    public ScheduledAdRecord(AdItemWrapper scheduledAd) {
        this.scheduledAd = scheduledAd;
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AdItemWrapper getScheduledAd() {
        return scheduledAd;
    }
}
