// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

/** A chunk of media samples with its index in the stream. */
public class MediaChunk extends Chunk {
    public final long chunkIndex;

    /**
     * This class is concrete here, while ExoPlayer's MediaChunk is abstract and declares
     * isLoadCompleted.
     */
    public MediaChunk(DataSource dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason,
            long startTimeUs, long endTimeUs, long chunkIndex) {
        super(dataSource, dataSpec, C.DATA_TYPE_MEDIA, trackFormat, trackSelectionReason, startTimeUs, endTimeUs);
        this.chunkIndex = chunkIndex;
    }

    public long getNextChunkIndex() {
        return chunkIndex != C.INDEX_UNSET ? chunkIndex + 1 : C.INDEX_UNSET;
    }
}
