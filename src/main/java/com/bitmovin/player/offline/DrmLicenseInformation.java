/*
 * Fixed pair of a licence duration and a playback duration, set once at construction and read
 * through getters. Neither value is checked, so a negative number passes through as given.
 */
package com.bitmovin.player.offline;

/**
 * The remaining durations of an offline DRM licence, in seconds.
 */
public class DrmLicenseInformation {
    private final long licenseDuration;
    private final long playbackDuration;

    public DrmLicenseInformation(long licenseDuration, long playbackDuration) {
        this.licenseDuration = licenseDuration;
        this.playbackDuration = playbackDuration;
    }

    public long getLicenseDuration() {
        return licenseDuration;
    }

    public long getPlaybackDuration() {
        return playbackDuration;
    }
}
