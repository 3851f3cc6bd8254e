// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

import com.google.android.exoplayer2.util.SlidingPercentile;

/** Estimates the bitrate as the weighted median of the network transfers it has seen. */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1000000;
    public static final int DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = 2000;
    private static final int BYTES_TRANSFERRED_FOR_ESTIMATE = 512 * 1024;

    protected final SlidingPercentile slidingPercentile = new SlidingPercentile(DEFAULT_SLIDING_WINDOW_MAX_WEIGHT);
    protected long bitrateEstimate = DEFAULT_INITIAL_BITRATE_ESTIMATE;
    private int streamCount;
    private long sampleStartTimeMs;
    private long sampleBytesTransferred;
    private long totalElapsedTimeMs;
    private long totalBytesTransferred;

    public DefaultBandwidthMeter() {
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) {
            return;
        }
        if (streamCount++ == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (isNetwork) {
            sampleBytesTransferred += bytesTransferred;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // An end without a matching network start is silently ignored here, whereas ExoPlayer's
        // meter fails a state check.
        if (!isNetwork || streamCount == 0) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        int sampleElapsedTimeMs = (int) (nowMs - sampleStartTimeMs);
        totalElapsedTimeMs += sampleElapsedTimeMs;
        totalBytesTransferred += sampleBytesTransferred;
        if (sampleElapsedTimeMs > 0) {
            float bitsPerSecond = (sampleBytesTransferred * 8000f) / sampleElapsedTimeMs;
            slidingPercentile.addSample((int) Math.sqrt(sampleBytesTransferred), bitsPerSecond);
            if (totalElapsedTimeMs >= 2000 || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
                // No listener hears of the new sample in this stub, while ExoPlayer's meter
                // notifies its bandwidth event listeners after each sample.
                bitrateEstimate = (long) slidingPercentile.getPercentile(0.5f);
            }
        }
        if (--streamCount > 0) {
            sampleStartTimeMs = nowMs;
        }
        sampleBytesTransferred = 0;
    }
}
