package com.bitmovin.player.adaptive;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

/**
 * Adaptive track selection that gives the freedom to override its selection by delegating its final decision to an
 * external object listening via an {@link IndexAdjuster} instance.
 */
public class OverridableTrackSelection extends AdaptiveTrackSelection {

    /**
     * IndexAdjuster listener.
     */
    public interface IndexAdjuster {
        /**
         * @param trackGroup     Current TrackGroup
         * @param previousIndex  The index of the previously selected track.
         * @param candidateIndex The index proposed by the controller.
         * @return The index that will be used as the final index for the selectedIndex variable.
         */
        int adjustIndex(TrackGroup trackGroup, int previousIndex, int candidateIndex);
    }

    private IndexAdjuster listener;

    /**
     * All timing and fraction parameters pass straight through to AdaptiveTrackSelection; this
     * class adds only the override step.
     */
    public OverridableTrackSelection(TrackGroup group, int[] tracks, BandwidthProvider bandwidthProvider, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, float bufferedFractionToLiveEdgeForQualityIncrease, long minTimeBetweenBufferReevaluationMs, Clock clock) {
        super(group, tracks, bandwidthProvider, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bufferedFractionToLiveEdgeForQualityIncrease, minTimeBetweenBufferReevaluationMs, clock);
    }

    /**
     * Set a listener to override the decisions made by this track selection instance.
     *
     * @param listener Listener which will be notified.
     */
    public void setListener(IndexAdjuster listener) {
        this.listener = listener;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        // Captured before the superclass runs, because super.updateSelectedTrack may already have
        // replaced selectedIndex with its own choice.
        final int previousIndex = selectedIndex;
        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);

        // Without a listener the superclass decision, and its reason, stand unchanged.
        if (listener == null) {
            return;
        }

        final int candidateIndex = selectedIndex;
        // The adjuster gets a new TrackGroup built from this selection's formats, so its indices
        // match selectedIndex positions rather than positions in the original group.
        final int newIndex = listener.adjustIndex(new TrackGroup(formats), previousIndex, candidateIndex);

        // Validate the returned index, and only update the selectedIndex value if it concerns a
        // change.
        if (newIndex < 0 || newIndex >= length) {
            // Index out of the allowed range. Discard it !
        } else {
            // An in-range index from the listener always wins, even over a change the superclass
            // just made; when it equals previousIndex, the superclass change is undone.
            selectedIndex = newIndex;

            // The reason is only overwritten when the final index differs from the one before this
            // update; a listener that keeps the superclass's new choice also gets this reason.
            if (previousIndex != newIndex) {
                // Custom selection reason marking a change made by the listener.
                reason = 10000;
            }
        }
    }

    /**
     * Factory that creates OverridableTrackSelection instances.
     */
    public final static class OverridableTrackSelectionFactory extends Factory {
        @Override
        public AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int[] tracks, int trackType) {
            // A bandwidth meter configured on the factory takes precedence over the one passed in
            // per call.
            final BandwidthMeter usedBandwidthMeter = (this.bandwidthMeter != null) ? this.bandwidthMeter : bandwidthMeter;
            final BandwidthProvider bandwidthProvider = new DefaultBandwidthProvider(usedBandwidthMeter, bandwidthFraction, trackType);

            return new OverridableTrackSelection(group, tracks, bandwidthProvider, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bufferedFractionToLiveEdgeForQualityIncrease, minTimeBetweenBufferReevaluationMs, clock);
        }
    }
}
