// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.chunk;

import androidx.annotation.Nullable;

public final class ChunkHolder {
    @Nullable public Chunk chunk;
    public boolean endOfStream;

    public void clear() {
        chunk = null;
        endOfStream = false;
    }
}
