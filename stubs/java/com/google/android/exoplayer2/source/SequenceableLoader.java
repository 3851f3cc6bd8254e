// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

public interface SequenceableLoader {

    interface Callback<T extends SequenceableLoader> {
        void onContinueLoadingRequested(T source);
    }

    long getBufferedPositionUs();

    /** Where the kept buffer starts, or C.TIME_UNSET if nothing is buffered. */
    long getBufferStartPositionUs();

    long getNextLoadPositionUs();

    boolean continueLoading(long positionUs);

    void reevaluateBuffer(long positionUs);
}
