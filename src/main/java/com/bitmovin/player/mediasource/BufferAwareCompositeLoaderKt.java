/*
 * Static helper that builds a BufferAwareCompositeLoader from the given loader array for the
 * factory.
 */
package com.bitmovin.player.mediasource;

import com.google.android.exoplayer2.source.SequenceableLoader;

public final class BufferAwareCompositeLoaderKt {
    public static final BufferAwareCompositeLoader create(SequenceableLoader[] sequenceableLoaderArr) {
        return new BufferAwareCompositeLoader(sequenceableLoaderArr);
    }
}
