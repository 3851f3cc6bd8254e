// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashManifest implements FilterableManifest<DashManifest> {
    public final long availabilityStartTimeMs;
    public final long durationMs;
    public final long minBufferTimeMs;
    public final boolean dynamic;
    public final long minUpdatePeriodMs;
    public final long timeShiftBufferDepthMs;
    public final long suggestedPresentationDelayMs;
    public final long publishTimeMs;
    @Nullable public final UtcTimingElement utcTiming;
    @Nullable public final Uri location;
    private final List<Period> periods;

    public DashManifest(long availabilityStartTimeMs, long durationMs, long minBufferTimeMs, boolean dynamic,
            long minUpdatePeriodMs, long timeShiftBufferDepthMs, long suggestedPresentationDelayMs, long publishTimeMs,
            @Nullable UtcTimingElement utcTiming, @Nullable Uri location, List<Period> periods) {
        this.availabilityStartTimeMs = availabilityStartTimeMs;
        this.durationMs = durationMs;
        this.minBufferTimeMs = minBufferTimeMs;
        this.dynamic = dynamic;
        this.minUpdatePeriodMs = minUpdatePeriodMs;
        this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
        this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
        this.publishTimeMs = publishTimeMs;
        this.utcTiming = utcTiming;
        this.location = location;
        this.periods = periods == null ? Collections.emptyList() : periods;
    }

    public final int getPeriodCount() {
        return periods.size();
    }

    public final Period getPeriod(int index) {
        return periods.get(index);
    }

    public final long getPeriodDurationMs(int index) {
        return index == periods.size() - 1
                ? (durationMs == C.TIME_UNSET ? C.TIME_UNSET : (durationMs - periods.get(index).startMs))
                : (periods.get(index + 1).startMs - periods.get(index).startMs);
    }

    public final long getPeriodDurationUs(int index) {
        return C.msToUs(getPeriodDurationMs(index));
    }

    /** Keeps only the representations that the keys name (period, adaptation set, representation). */
    @Override
    public final DashManifest copy(List<StreamKey> streamKeys) {
        List<Period> copyPeriods = new ArrayList<>();
        for (int p = 0; p < getPeriodCount(); p++) {
            Period period = getPeriod(p);
            List<AdaptationSet> sets = new ArrayList<>();
            for (int a = 0; a < period.adaptationSets.size(); a++) {
                AdaptationSet set = period.adaptationSets.get(a);
                List<Representation> representations = new ArrayList<>();
                // Representations come out in the order of streamKeys here; ExoPlayer sorts the
                // keys first.
                for (StreamKey key : streamKeys) {
                    if (key.periodIndex == p && key.groupIndex == a) {
                        representations.add(set.representations.get(key.trackIndex));
                    }
                }
                if (!representations.isEmpty()) {
                    sets.add(new AdaptationSet(set.id, set.type, representations, set.accessibilityDescriptors,
                            set.supplementalProperties));
                }
            }
            if (!sets.isEmpty()) {
                // Kept periods keep their startMs and the copy keeps durationMs; ExoPlayer moves
                // later periods earlier by the durations of dropped periods and shortens
                // durationMs by the same amount.
                copyPeriods.add(new Period(period.id, period.startMs, sets, period.eventStreams));
            }
        }
        return new DashManifest(availabilityStartTimeMs, durationMs, minBufferTimeMs, dynamic, minUpdatePeriodMs,
                timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs, utcTiming, location, copyPeriods);
    }
}
