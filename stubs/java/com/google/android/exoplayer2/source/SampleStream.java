// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

/** What a selected track hands its renderer: here only whole samples, such as a side-loaded subtitle file. */
public interface SampleStream {
    boolean isReady();

    /** The track's whole sample once it is loaded, else null. */
    @Nullable
    default byte[] readSample() {
        return null;
    }
}
