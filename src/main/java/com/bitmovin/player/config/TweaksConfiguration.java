/*
 * Holds tuning values: the time-changed interval, language normalization, an optional DASH window
 * update interval and an optional ExoPlayer cache.
 */
package com.bitmovin.player.config;

import com.google.android.exoplayer2.upstream.cache.Cache;

public class TweaksConfiguration extends Configuration {
    /**
     * Defaults to 0.2, a double in the same unit the player uses for the interval.
     */
    private double timeChangedInterval = 0.2;
    private boolean languagePropertyNormalization = true;
    /**
     * Boxed Double so that null can mean unset, which a primitive default of 0 could not express.
     */
    private Double localDynamicDashWindowUpdateInterval;
    /**
     * Null until assigned and marked transient, so field-based serializers that honour the
     * modifier skip the cache.
     */
    private transient Cache exoPlayerCache;

    public double getTimeChangedInterval() {
        return timeChangedInterval;
    }

    public boolean getLanguagePropertyNormalization() {
        return languagePropertyNormalization;
    }

    /**
     * Seconds; null (or negative) leaves the player's default.
     */
    public Double getLocalDynamicDashWindowUpdateInterval() {
        return localDynamicDashWindowUpdateInterval;
    }

    public Cache getExoPlayerCache() {
        return exoPlayerCache;
    }
}
