// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * Holds only the exception type; ExoPlayer's class is a data source for raw resources.
 */
public final class RawResourceDataSource {

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }

    private RawResourceDataSource() {
    }
}
