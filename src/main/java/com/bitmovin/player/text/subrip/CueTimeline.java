package com.bitmovin.player.text.subrip;

import android.util.LongSparseArray;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.subrip.SubripSubtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CueTimeline implements Subtitle {

    /**
        Alters the {@link SubripSubtitle} to create a Subtitle implementation that handles
        overlapping cues, without depending on the order the cues were added to the subtitle object

        Assumptions:
        - Cue start and end times keep their correct order. So the end time is always greater than the start time,
        and once the current cue ends, it will never reappear.
        - There might be "null" cues, which are ignored. Examples:
            - startTimes: [0, 10, 20], cues: [cue1, null, cue2]
            - startTimes: [0, 10, 20], cues: [null, cue1, null]

        Given an ordered list of start times and a list of cues, create a list of cues sorted by start time:

        - make a key/value set (e.g. a LongSparseArray) that holds a list of Cues for each event time.
        - event times: start and end times of the cues
        - add every start time into the set with the cue that starts there
        - at every start time, also add each cue of the previous start time that has not ended yet

        Dealing with the cues when retrieving them is then easy and doesn't depend on the order anymore.
     */

    private final LongSparseArray<List<TimedCue>> cuesByTime;
    /**
     * Start and end times of all cues, two per cue, sorted with duplicates kept. getEventTime and
     * both binary searches index into this array.
     */
    private final long[] eventTimesUs;

    public CueTimeline(SubripSubtitle subtitle) {
        this(subtitle.cues, subtitle.cueTimesUs);
    }

    public CueTimeline(Cue[] cues, long[] cueTimesUs) {
        // inputCues is sorted by start time before either builder runs. buildEventTimes depends on
        // that order.
        List<TimedCue> inputCues = buildCues(cues, cueTimesUs);
        this.cuesByTime = buildEventTimes(inputCues);
        this.eventTimesUs = buildSortedEventTimes(inputCues);
    }

    private static LongSparseArray<List<TimedCue>> buildEventTimes(List<TimedCue> cues) {
        LongSparseArray<List<TimedCue>> eventTimes = new LongSparseArray<>();

        for (int index = 0; index < cues.size(); index++) {
            TimedCue timedCue = cues.get(index);

            long startTimeUs = timedCue.getStartTimeUs();
            addCue(eventTimes, startTimeUs, timedCue);

            //visit previous cue and add unhandled eventTimes. make sure not to visit the first cue (-> cannot have a previous one)
            // A cue that starts with the previous one already shares its list.
            if (index != 0 && cues.get(index-1).getStartTimeUs() != startTimeUs) {
                // Only the list at the previous start time is checked. That list already holds
                // cues carried into it, so a cue that is still running is passed on from start to
                // start. Example: A 0–30, B 10–20 and C 20–40 give 10 → [B, A] and 20 → [C, A]. B
                // is dropped because 20 is not greater than 20.
                for (TimedCue previousCue : eventTimes.get(cues.get(index-1).getStartTimeUs())) {
                    //the previous cue is ending after the current one starts -> it must also be added within the current one
                    if (previousCue.getEndTimeUs() > startTimeUs) {
                        addCue(eventTimes, startTimeUs, previousCue);
                    }
                }
            }
        }

        return eventTimes;
    }

    private static List<TimedCue> buildCues(Cue[] cues, long[] cueTimesUs) {
        List<TimedCue> inputCues = new ArrayList<>();

        // Empty input gives an empty timeline with no event times.
        if (cues.length == 0) {
            return inputCues;
        }

        if (cues.length != cueTimesUs.length) {
            throw new IllegalArgumentException("The cue list and the cueTimes list must have the same length");
        }

        //start with 1st element (always having a start and end time) and avoid ArrayOutOfBounce by looking at the "next" element one
        for (int i = 0; i < cues.length-1; i++) {
            if (cues[i] != null) {
                long startTimeUs = cueTimesUs[i];
                long endTimeUs = cueTimesUs[i+1];
                inputCues.add(new TimedCue(cues[i], startTimeUs, endTimeUs));
            }
        }

        //take care of the last element when they were not aware of the next one
        if (cues[cues.length - 1] != null) {
            // The last cue has no following time, so it ends at Long.MAX_VALUE and stays active
            // from then on.
            inputCues.add(new TimedCue(cues[cues.length - 1], cueTimesUs[cues.length - 1], Long.MAX_VALUE));
        }

        // Only start times are compared. Collections.sort is stable, so cues with equal starts
        // keep their input order.
        Collections.sort(inputCues);

        return inputCues;
    }

    private static void addCue(LongSparseArray<List<TimedCue>> eventTimes, long currentKeyTimeUs, TimedCue timedCue) {
        List<TimedCue> cuesOfCurrentTime = eventTimes.get(currentKeyTimeUs);
        if (cuesOfCurrentTime == null) {
            cuesOfCurrentTime = new ArrayList<>();
        }

        cuesOfCurrentTime.add(timedCue);
        eventTimes.put(currentKeyTimeUs, cuesOfCurrentTime);
    }

    private static long[] buildSortedEventTimes(List<TimedCue> cues) {
        // There are two slots per cue, one for its start and one for its end.
        long[] sortedEventTimes = new long[cues.size() * 2];

        for (int i = 0; i < cues.size(); i++) {
            sortedEventTimes[2 * i] = cues.get(i).getStartTimeUs();
            sortedEventTimes[2 * i + 1] = cues.get(i).getEndTimeUs();
        }

        Arrays.sort(sortedEventTimes);

        return sortedEventTimes;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Finds the last start time at or before timeUs; its list holds every cue still running
        // there.
        int floorIndex = cuesByTime.indexOfKey(timeUs);
        if (floorIndex < 0) {
            floorIndex = ~floorIndex - 1;
        }
        if (floorIndex < 0) {
            // There are no cues before timeUs.
            return Collections.emptyList();
        }

        List<TimedCue> relatedCues = cuesByTime.valueAt(floorIndex);
        if (relatedCues == null || relatedCues.isEmpty()) {
            // There are no cues overlapping with timeUs.
            return Collections.emptyList();
        }

        List<Cue> cues = new ArrayList<>();
        for (TimedCue timedCue : relatedCues) {
            // Cues carried into this start time may already have ended. A cue whose end equals
            // timeUs counts as ended.
            if (timedCue.getEndTimeUs() > timeUs) {
                cues.add(timedCue.getCue());
            }
        }
        return cues;
    }

    @Override
    public long getEventTime(int i) {
        Assertions.checkArgument(i >= 0);
        Assertions.checkArgument(i < eventTimesUs.length);

        return eventTimesUs[i];
    }

    @Override
    public int getEventTimeCount() {
        return eventTimesUs.length;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = Util.binarySearchCeil(eventTimesUs, timeUs, false, false);
        // This is the first event time strictly after timeUs. Past the last event time, -1 is
        // returned.
        return index >= eventTimesUs.length ? -1 : index;
    }
}
