// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * ExoPlayer's interface also declares a maybeThrowError(int minRetryCount) overload, which this
 * stub lacks.
 */
public interface LoaderErrorThrower {
    void maybeThrowError() throws IOException;

    final class Dummy implements LoaderErrorThrower {
        @Override
        public void maybeThrowError() {
        }
    }
}
