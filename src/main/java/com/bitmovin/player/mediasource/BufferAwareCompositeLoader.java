/*
 * Wraps ExoPlayer's composite loader so callers can read buffer start and buffered positions
 * separately per track type, and can switch buffer reevaluation off. The constructor groups the
 * wrapped loaders by primary track type. Each per-type getter then aggregates over one group, or
 * falls back to the composite's overall position when that type has no loaders. The audio getters
 * use track type 1 and the video getters use track type 2.
 */
package com.bitmovin.player.mediasource;

import android.util.SparseArray;

import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.SequenceableLoader;

import java.util.ArrayList;
import java.util.List;

public final class BufferAwareCompositeLoader extends CompositeSequenceableLoader {
    /**
     * The key is the primary track type, or -1 for loaders that are neither chunk nor HLS sample
     * streams; each list keeps its loaders in array order.
     */
    private final SparseArray<List<SequenceableLoader>> loaderMap;
    private boolean reevaluateEnabled;

    public BufferAwareCompositeLoader(SequenceableLoader[] sequenceableLoaderArr) {
        super(sequenceableLoaderArr);
        this.loaderMap = new SparseArray<>();
        this.reevaluateEnabled = true;
        // Must run after the superclass constructor, because that constructor sets the loaders
        // array read here.
        populateLoaderMap();
    }

    // Groups the loaders by their primary track type
    private final void populateLoaderMap() {
        SequenceableLoader[] sequenceableLoaderArr = this.loaders;
        int length = sequenceableLoaderArr.length;
        for (int i = 0; i < length; i++) {
            SequenceableLoader sequenceableLoader = sequenceableLoaderArr[i];
            int trackType = LoaderPositionsKt.getPrimaryTrackType(sequenceableLoader);
            List<SequenceableLoader> list = this.loaderMap.get(trackType);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(sequenceableLoader);
            // Putting the list back is what stores a newly created list; for an existing list it
            // only replaces it with itself.
            this.loaderMap.put(trackType, list);
        }
    }

    public final long getAudioBufferedPositionUs() {
        return getBufferedPositionForTrackType(1);
    }

    public final long getAudioBufferStartPositionUs() {
        return getBufferStartPositionForTrackType(1);
    }

    public final long getBufferStartPositionForTrackType(int trackType) {
        List<SequenceableLoader> list = this.loaderMap.get(trackType);
        // Gives the latest start across the group, or TIME_UNSET if no loader in it reports one.
        return list != null ? LoaderPositionsKt.getMaxBufferStartPositionUs(list, Long.MIN_VALUE) : getBufferStartPositionUs();
    }

    public final long getBufferedPositionForTrackType(int trackType) {
        List<SequenceableLoader> list = this.loaderMap.get(trackType);
        // Gives the earliest buffered end across the group, skipping loaders already at end of
        // source.
        return list != null ? LoaderPositionsKt.getMinBufferedPositionUs(list, Long.MAX_VALUE) : getBufferedPositionUs();
    }

    public final long getVideoBufferStartPositionUs() {
        return getBufferStartPositionForTrackType(2);
    }

    public final void setReevaluateEnabled(boolean reevaluateEnabled) {
        this.reevaluateEnabled = reevaluateEnabled;
    }

    public final long getVideoBufferedPositionUs() {
        return getBufferedPositionForTrackType(2);
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        // When disabled the call is dropped, so the wrapped loaders are never asked to reevaluate
        // their buffers.
        if (this.reevaluateEnabled) {
            super.reevaluateBuffer(positionUs);
        }
    }
}
