/*
 * Sorts loaders by primary track type and folds a list of loaders into one buffer position. The
 * public methods delegate to private ones. The max fold skips loaders reporting TIME_UNSET and the
 * min fold skips loaders at TIME_END_OF_SOURCE, so loaders without a position leave the result
 * unchanged.
 */
package com.bitmovin.player.mediasource;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;

import java.util.Iterator;
import java.util.List;

public final class LoaderPositionsKt {
    public static final int getPrimaryTrackType(SequenceableLoader sequenceableLoader) {
        return resolvePrimaryTrackType(sequenceableLoader);
    }

    public static final long getMaxBufferStartPositionUs(List list, long initial) {
        return findMaxBufferStartPositionUs(list, initial);
    }

    public static final long getMinBufferedPositionUs(List list, long initial) {
        return findMinBufferedPositionUs(list, initial);
    }

    /**
     * Loaders starting at 2000000 and 4000000 plus one unset give 4000000; with no start set at
     * all the result is TIME_UNSET. The composite loader passes Long.MIN_VALUE, so any real start
     * replaces it.
     */
    private static final long findMaxBufferStartPositionUs(List<? extends SequenceableLoader> list, long initial) {
        Iterator<? extends SequenceableLoader> it = list.iterator();
        long result = initial;
        while (it.hasNext()) {
            SequenceableLoader next = it.next();
            if (next.getBufferStartPositionUs() != C.TIME_UNSET) {
                result = Math.max(result, next.getBufferStartPositionUs());
            }
        }
        // A result still equal to initial means no loader contributed and is reported as
        // TIME_UNSET; a loader whose start exactly equals initial is treated the same way.
        return result == initial ? C.TIME_UNSET : result;
    }

    /**
     * Loaders at 5000000 and 3000000 and one at end give 3000000. If all are at end, the result is
     * C.TIME_END_OF_SOURCE.
     */
    private static final long findMinBufferedPositionUs(List<? extends SequenceableLoader> list, long initial) {
        Iterator<? extends SequenceableLoader> it = list.iterator();
        long result = initial;
        while (it.hasNext()) {
            SequenceableLoader next = it.next();
            if (next.getBufferedPositionUs() != C.TIME_END_OF_SOURCE) {
                result = Math.min(result, next.getBufferedPositionUs());
            }
        }
        // The composite loader passes Long.MAX_VALUE, so the result keeps it only when every
        // loader is skipped or reports that same value.
        return result == initial ? C.TIME_END_OF_SOURCE : result;
    }

    /**
     * Only ChunkSampleStream and HlsSampleStreamWrapper expose a primary track type; any other
     * loader gets -1, so all such loaders share one group in the composite loader's map.
     */
    private static final int resolvePrimaryTrackType(SequenceableLoader sequenceableLoader) {
        if (sequenceableLoader instanceof ChunkSampleStream) {
            return ((ChunkSampleStream) sequenceableLoader).getPrimaryTrackType();
        }
        if (sequenceableLoader instanceof HlsSampleStreamWrapper) {
            return ((HlsSampleStreamWrapper) sequenceableLoader).getPrimaryTrackType();
        }
        return -1;
    }
}
