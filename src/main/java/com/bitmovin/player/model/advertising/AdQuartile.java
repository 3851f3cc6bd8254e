/*
 * Quartile points of ad playback as fractions of one, so MIDPOINT is 0.5, not 50.
 */
package com.bitmovin.player.model.advertising;

public enum AdQuartile {
    FIRST_QUARTILE(0.25),
    MIDPOINT(0.5),
    THIRD_QUARTILE(0.75);

    private final double percentage;

    AdQuartile(double percentage) {
        this.percentage = percentage;
    }

    public double getPercentage() {
        return percentage;
    }
}
