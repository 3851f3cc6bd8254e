// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import java.util.Arrays;
import java.util.List;

/** A selection among tracks of one group, ordered by decreasing bitrate. */
public abstract class BaseTrackSelection implements TrackSelection {
    protected final TrackGroup group;
    protected final int length;
    protected final int[] tracks;
    protected final Format[] formats;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        this.group = group;
        // An empty tracks array is accepted here; ExoPlayer's BaseTrackSelection fails with an
        // IllegalStateException when tracks is empty.
        Integer[] order = new Integer[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            order[i] = tracks[i];
        }
        Arrays.sort(order, (a, b) -> group.getFormat(b).bitrate - group.getFormat(a).bitrate);
        this.length = tracks.length;
        this.tracks = new int[length];
        this.formats = new Format[length];
        for (int i = 0; i < length; i++) {
            this.tracks[i] = order[i];
            this.formats[i] = group.getFormat(order[i]);
        }
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public final int length() {
        return length;
    }

    @Override
    public final Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public final int getIndexInTrackGroup(int index) {
        return tracks[index];
    }

    @Override
    public final int indexOf(int indexInTrackGroup) {
        for (int i = 0; i < length; i++) {
            if (tracks[i] == indexInTrackGroup) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }

    @Override
    public final Format getSelectedFormat() {
        return formats[getSelectedIndex()];
    }

    @Override
    public final int getSelectedIndexInTrackGroup() {
        return tracks[getSelectedIndex()];
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
            List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    }
}
