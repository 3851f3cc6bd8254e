// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class WebvttSubtitle implements Subtitle {
    private final List<WebvttCue> cues;
    private final long[] sortedEventTimesUs;

    public WebvttSubtitle(List<WebvttCue> cues) {
        this.cues = Collections.unmodifiableList(cues);
        sortedEventTimesUs = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); i++) {
            sortedEventTimesUs[2 * i] = cues.get(i).startTime;
            sortedEventTimesUs[2 * i + 1] = cues.get(i).endTime;
        }
        Arrays.sort(sortedEventTimesUs);
    }

    /** The cues in file order. */
    public List<WebvttCue> getCues() {
        return cues;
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
        // Each active cue is returned on its own here; ExoPlayer merges active cues with no set
        // position into one cue, their texts on separate lines.
        List<Cue> active = new ArrayList<>();
        for (WebvttCue cue : cues) {
            if (cue.startTime <= timeUs && timeUs < cue.endTime) {
                active.add(cue);
            }
        }
        return active;
    }
}
