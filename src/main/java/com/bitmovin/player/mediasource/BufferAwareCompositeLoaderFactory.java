/*
 * Builds a BufferAwareCompositeLoader on each request and applies the reevaluation setting fixed
 * at construction. It also keeps the newest loader so callers can query its per-track buffer
 * positions.
 */
package com.bitmovin.player.mediasource;

import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.SequenceableLoader;

public class BufferAwareCompositeLoaderFactory implements CompositeSequenceableLoaderFactory {
    private BufferAwareCompositeLoader lastCreatedLoader;
    private boolean reevaluateEnabled;

    public BufferAwareCompositeLoaderFactory(boolean reevaluateEnabled) {
        this.reevaluateEnabled = reevaluateEnabled;
    }

    /**
     * Null until the first loader is created; each later creation replaces it.
     */
    public final BufferAwareCompositeLoader getLastCreatedLoader() {
        return this.lastCreatedLoader;
    }

    @Override
    public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... sequenceableLoaderArr) {
        BufferAwareCompositeLoader create = BufferAwareCompositeLoaderKt.create(sequenceableLoaderArr);
        create.setReevaluateEnabled(this.reevaluateEnabled);
        this.lastCreatedLoader = create;
        return create;
    }
}
