/*
 * Holds the forward buffer duration for one media type; null keeps the player's default.
 */
package com.bitmovin.player.config.buffer;

import com.bitmovin.player.config.Configuration;

public class BufferMediaTypeConfiguration extends Configuration {
    /**
     * Seconds; null leaves the player's default.
     */
    private Double forwardDuration;

    public Double getForwardDuration() {
        return forwardDuration;
    }
}
