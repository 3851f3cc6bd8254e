// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import androidx.annotation.Nullable;

/** A track of a manifest: its period, group (adaptation set, rendition group or stream element) and index. */
public class StreamKey implements Comparable<StreamKey> {
    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public StreamKey(int groupIndex, int trackIndex) {
        this(0, groupIndex, trackIndex);
    }

    public StreamKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(StreamKey o) {
        int result = periodIndex - o.periodIndex;
        if (result == 0) {
            result = groupIndex - o.groupIndex;
            if (result == 0) {
                result = trackIndex - o.trackIndex;
            }
        }
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StreamKey that = (StreamKey) o;
        return periodIndex == that.periodIndex && groupIndex == that.groupIndex && trackIndex == that.trackIndex;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * periodIndex + groupIndex) + trackIndex;
    }

    @Override
    public String toString() {
        return periodIndex + "." + groupIndex + "." + trackIndex;
    }
}
