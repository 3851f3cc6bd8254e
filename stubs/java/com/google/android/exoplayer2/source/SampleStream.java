// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

import java.io.IOException;

/** What a selected track hands its renderer: here only whole samples, such as a side-loaded subtitle file. */
public interface SampleStream {
    boolean isReady();

    /** Throws the error that stopped the track's loading, if any. */
    default void maybeThrowError() throws IOException {
    }

    /** The error of the track's decryption session, if it failed. */
    @Nullable
    default Exception getRendererError() {
        return null;
    }

    /** The track's whole sample once it is loaded, else null. */
    @Nullable
    default byte[] readSample() {
        // ExoPlayer's SampleStream has no readSample; renderers pull samples through readData.
        return null;
    }
}
