/*
 * Extends DefaultBandwidthMeter with synchronized setters that change its sliding percentile's
 * maximum weight and overwrite its current bitrate estimate.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class BandwidthMeter2
extends DefaultBandwidthMeter {

    public synchronized void setMaxWeight(int maxWeight) {
        this.slidingPercentile.setMaxWeight(maxWeight);
    }

    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }

}
