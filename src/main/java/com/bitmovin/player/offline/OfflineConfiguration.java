/*
 * Mutable holder of the limit on how many segments are downloaded at once. It starts at 1, and the
 * setter accepts any int without checking it.
 */
package com.bitmovin.player.offline;

/**
 * Settings shared by all offline downloads.
 */
public class OfflineConfiguration {
    private int maxSimultaneousSegmentDownloads = 1;

    public int getMaxSimultaneousSegmentDownloads() {
        return maxSimultaneousSegmentDownloads;
    }

    public void setMaxSimultaneousSegmentDownloads(int maxSimultaneousSegmentDownloads) {
        this.maxSimultaneousSegmentDownloads = maxSimultaneousSegmentDownloads;
    }
}
