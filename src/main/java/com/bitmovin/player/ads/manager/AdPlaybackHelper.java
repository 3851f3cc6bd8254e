/*
 * Static and stateless. Only a non-null configuration with a positive replace-content duration
 * triggers a seek; null, zero or negative values leave playback untouched.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.playback.PlaybackControl;

public final class AdPlaybackHelper {
    private AdPlaybackHelper() {
    }

    /**
     * An ad that replaces content moves the content on by that duration when its break ends.
     */
    public static void handleAdBreakEnd(AdItemWrapper adItem, LatencyController time, PlaybackControl playback) {
        AdConfiguration configuration = adItem.getAdConfiguration();
        Double replaced = configuration != null ? configuration.getReplaceContentDuration() : null;
        if (replaced != null && replaced > 0) {
            // Example: at 50 s with 30 s replaced and a duration of 60, the seek target is min(80,
            // 60) = 60.
            playback.seek(Math.min(time.getCurrentTime() + replaced, time.getDuration()));
        }
    }
}
