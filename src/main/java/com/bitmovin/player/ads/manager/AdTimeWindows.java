/*
 * Decides, for a scheduled ad item, whether the playback time has entered its preload window,
 * which opens ten seconds before the scheduled time, or has reached the scheduled time itself.
 * Example: an item scheduled at 30 with time 20 is due for preload (20 >= 20) but not for play.
 */
package com.bitmovin.player.ads.manager;

public final class AdTimeWindows {

    public static final boolean isPreloadDue(AdItemWrapper scheduledAdItem, double time, double duration) {
        return isWithinPreloadWindow(scheduledAdItem, time, duration);
    }

    public static final boolean isDue(AdItemWrapper scheduledAdItem, double time, double duration) {
        return isReached(scheduledAdItem, time, duration);
    }

    private static final boolean isWithinPreloadWindow(AdItemWrapper scheduledAdItem, double time, double duration) {
        return time >= (scheduledAdItem.getScheduledTime(duration) - 10.0);
    }

    private static final boolean isReached(AdItemWrapper scheduledAdItem, double time, double duration) {
        return time >= scheduledAdItem.getScheduledTime(duration);
    }
}
