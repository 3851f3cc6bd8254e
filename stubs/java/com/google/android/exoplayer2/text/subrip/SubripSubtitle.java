// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cues in file order, each at its start time; a null entry after a cue marks its end time. A
 * cue shows from its time until the next entry's time.
 */
public final class SubripSubtitle implements Subtitle {
    public final Cue[] cues;
    public final long[] cueTimesUs;
    private final long[] sortedEventTimesUs;

    public SubripSubtitle(Cue[] cues, long[] cueTimesUs) {
        this.cues = cues;
        this.cueTimesUs = cueTimesUs;
        this.sortedEventTimesUs = cueTimesUs.clone();
        Arrays.sort(sortedEventTimesUs);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = Util.binarySearchCeil(sortedEventTimesUs, timeUs, false, false);
        return index < sortedEventTimesUs.length ? index : C.INDEX_UNSET;
    }

    @Override
    public int getEventTimeCount() {
        return sortedEventTimesUs.length;
    }

    @Override
    public long getEventTime(int index) {
        return sortedEventTimesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Several overlapping cues can be returned here; ExoPlayer's SubripSubtitle returns only
        // the entry at or before timeUs, or none when that entry is null.
        List<Cue> active = new ArrayList<>();
        for (int i = 0; i < cues.length; i++) {
            long endUs = i + 1 < cueTimesUs.length ? cueTimesUs[i + 1] : Long.MAX_VALUE;
            if (cues[i] != null && cueTimesUs[i] <= timeUs && timeUs < endUs) {
                active.add(cues[i]);
            }
        }
        return active;
    }
}
