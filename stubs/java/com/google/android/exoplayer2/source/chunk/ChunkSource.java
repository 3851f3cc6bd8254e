// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.SeekParameters;

import java.io.IOException;
import java.util.List;

/**
 * ExoPlayer's ChunkSource also declares getPreferredQueueSize, which this stub leaves out.
 */
public interface ChunkSource {
    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

    void maybeThrowError() throws IOException;

    void getNextChunk(long playbackPositionUs, long loadPositionUs, List<? extends MediaChunk> queue, ChunkHolder out);

    void onChunkLoadCompleted(Chunk chunk);

    boolean onChunkLoadError(Chunk chunk, boolean cancelable, Exception e, long blacklistDurationMs);
}
