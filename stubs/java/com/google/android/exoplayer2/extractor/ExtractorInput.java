// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface ExtractorInput {
    int read(byte[] target, int offset, int length) throws IOException, InterruptedException;

    long getPosition();

    long getLength();
}
