/*
 * Pairs a cue with its start and end times in microseconds and orders instances by start time
 * only.
 */
package com.bitmovin.player.text.subrip;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.text.Cue;

public class TimedCue implements Comparable<TimedCue> {

    private final Cue cue;
    private final long startTimeUs;
    private final long endTimeUs;

    public TimedCue(Cue cue, long startTimeUs, long endTimeUs) {
        this.cue = cue;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    @Override
    public int compareTo(@NonNull TimedCue timedCue) {
        // Cues with equal start times compare as equal whatever their end times. A stable sort
        // such as Collections.sort keeps their input order.
        return Long.compare(this.startTimeUs, timedCue.startTimeUs);
    }

    public Cue getCue() {
        return cue;
    }

    public long getEndTimeUs() {
        return endTimeUs;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }
}
