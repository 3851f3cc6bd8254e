// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls;

import android.util.SparseArray;

import com.google.android.exoplayer2.util.TimestampAdjuster;

/** One timestamp adjuster per discontinuity sequence, shared by the streams of a period. */
public final class TimestampAdjusterProvider {
    private final SparseArray<TimestampAdjuster> timestampAdjusters = new SparseArray<>();

    public synchronized TimestampAdjuster getAdjuster(int discontinuitySequence) {
        TimestampAdjuster adjuster = timestampAdjusters.get(discontinuitySequence);
        if (adjuster == null) {
            adjuster = new TimestampAdjuster(TimestampAdjuster.DO_NOT_OFFSET);
            timestampAdjusters.put(discontinuitySequence, adjuster);
        }
        return adjuster;
    }

    public synchronized void reset() {
        timestampAdjusters.clear();
    }
}
