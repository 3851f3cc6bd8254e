// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

/** Picks the highest bitrate that fits the bandwidth share it is given. */
public class AdaptiveTrackSelection extends BaseTrackSelection {
    public static final int REASON_INITIAL = 1;
    public static final int REASON_ADAPTIVE = 3;

    public interface BandwidthProvider {
        long getAllocatedBandwidth();
    }

    public static final class DefaultBandwidthProvider implements BandwidthProvider {
        private final BandwidthMeter bandwidthMeter;
        private final float bandwidthFraction;
        private final long reservedBandwidth;

        public DefaultBandwidthProvider(BandwidthMeter bandwidthMeter, float bandwidthFraction, long reservedBandwidth) {
            this.bandwidthMeter = bandwidthMeter;
            this.bandwidthFraction = bandwidthFraction;
            this.reservedBandwidth = reservedBandwidth;
        }

        @Override
        public long getAllocatedBandwidth() {
            return Math.max(0L, (long) (bandwidthMeter.getBitrateEstimate() * bandwidthFraction) - reservedBandwidth);
        }
    }

    public static class Factory implements TrackSelection.Factory {
        @Nullable protected final BandwidthMeter bandwidthMeter;
        protected final float bandwidthFraction;
        protected final long minDurationForQualityIncreaseMs;
        protected final long maxDurationForQualityDecreaseMs;
        protected final long minDurationToRetainAfterDiscardMs;
        protected final float bufferedFractionToLiveEdgeForQualityIncrease;
        protected final long minTimeBetweenBufferReevaluationMs;
        protected final Clock clock;

        public Factory() {
            this.bandwidthMeter = null;
            this.bandwidthFraction = 0.7f;
            this.minDurationForQualityIncreaseMs = 10000;
            this.maxDurationForQualityDecreaseMs = 25000;
            this.minDurationToRetainAfterDiscardMs = 25000;
            this.bufferedFractionToLiveEdgeForQualityIncrease = 0.75f;
            this.minTimeBetweenBufferReevaluationMs = 2000;
            this.clock = Clock.DEFAULT;
        }

        @Override
        public final TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int trackType, int... tracks) {
            if (tracks.length == 1) {
                return new FixedTrackSelection(group, tracks[0]);
            }
            return createAdaptiveTrackSelection(group, bandwidthMeter, tracks, trackType);
        }

        public AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int[] tracks, int trackType) {
            BandwidthMeter meter = this.bandwidthMeter != null ? this.bandwidthMeter : bandwidthMeter;
            return new AdaptiveTrackSelection(group, tracks, new DefaultBandwidthProvider(meter, bandwidthFraction, 0),
                    minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                    bufferedFractionToLiveEdgeForQualityIncrease, minTimeBetweenBufferReevaluationMs, clock);
        }
    }

    private final BandwidthProvider bandwidthProvider;
    private final long minDurationForQualityIncreaseUs;
    private final long maxDurationForQualityDecreaseUs;
    protected int selectedIndex;
    protected int reason;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthProvider bandwidthProvider,
            long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs,
            float bufferedFractionToLiveEdgeForQualityIncrease, long minTimeBetweenBufferReevaluationMs, Clock clock) {
        super(group, tracks);
        this.bandwidthProvider = bandwidthProvider;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000;
        this.selectedIndex = determineIdealSelectedIndex();
        this.reason = REASON_INITIAL;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
            List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        int currentSelectedIndex = selectedIndex;
        int idealIndex = determineIdealSelectedIndex();
        // availableDurationUs is ignored here, so a quality increase always needs the full minimum
        // buffer; ExoPlayer shrinks that minimum to bufferedFractionToLiveEdgeForQualityIncrease
        // of the available duration when that duration is shorter, as near a live edge.
        if (idealIndex < currentSelectedIndex && bufferedDurationUs < minDurationForQualityIncreaseUs) {
            idealIndex = currentSelectedIndex;
        } else if (idealIndex > currentSelectedIndex && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
            idealIndex = currentSelectedIndex;
        }
        if (idealIndex != currentSelectedIndex) {
            selectedIndex = idealIndex;
            reason = REASON_ADAPTIVE;
        }
    }

    /** The first (highest) bitrate within the allocated bandwidth, else the lowest. */
    private int determineIdealSelectedIndex() {
        // Blacklisting and playback speed play no part here; ExoPlayer skips blacklisted tracks
        // and scales each bitrate by the playback speed before comparing it with the allocated
        // bandwidth.
        long bandwidth = bandwidthProvider.getAllocatedBandwidth();
        for (int i = 0; i < length; i++) {
            if (formats[i].bitrate <= bandwidth) {
                return i;
            }
        }
        return length - 1;
    }

}
