// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

public class CompositeSequenceableLoader implements SequenceableLoader {
    protected final SequenceableLoader[] loaders;

    public CompositeSequenceableLoader(SequenceableLoader[] loaders) {
        this.loaders = loaders;
    }

    @Override
    public final long getBufferedPositionUs() {
        long bufferedPositionUs = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long loaderBufferedPositionUs = loader.getBufferedPositionUs();
            if (loaderBufferedPositionUs != C.TIME_END_OF_SOURCE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        return bufferedPositionUs == Long.MAX_VALUE ? C.TIME_END_OF_SOURCE : bufferedPositionUs;
    }

    @Override
    public final long getBufferStartPositionUs() {
        long startPositionUs = C.TIME_UNSET;
        for (SequenceableLoader loader : loaders) {
            long loaderStartUs = loader.getBufferStartPositionUs();
            if (loaderStartUs != C.TIME_UNSET) {
                startPositionUs = startPositionUs == C.TIME_UNSET ? loaderStartUs : Math.max(startPositionUs, loaderStartUs);
            }
        }
        return startPositionUs;
    }

    @Override
    public final long getNextLoadPositionUs() {
        long nextLoadPositionUs = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
            if (loaderNextLoadPositionUs != C.TIME_END_OF_SOURCE) {
                nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs);
            }
        }
        return nextLoadPositionUs == Long.MAX_VALUE ? C.TIME_END_OF_SOURCE : nextLoadPositionUs;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        for (SequenceableLoader loader : loaders) {
            loader.reevaluateBuffer(positionUs);
        }
    }

    @Override
    public boolean continueLoading(long positionUs) {
        // Only the streams that are behind load: those at the smallest next load position or before the playback
        // position. A stream that is ahead waits for the others.
        long nextLoadPositionUs = getNextLoadPositionUs();
        // Loaders are visited in a single pass, unlike ExoPlayer, which repeats the pass
        // (re-reading the smallest next load position) for as long as any loader reports progress.
        boolean madeProgress = false;
        for (SequenceableLoader loader : loaders) {
            long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
            if (loaderNextLoadPositionUs != C.TIME_END_OF_SOURCE
                    && (loaderNextLoadPositionUs == nextLoadPositionUs || loaderNextLoadPositionUs <= positionUs)) {
                madeProgress |= loader.continueLoading(positionUs);
            }
        }
        return madeProgress;
    }
}
