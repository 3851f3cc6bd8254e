// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;

/** What would extract a chunk's samples; this stand-in only keeps the track's type and format. */
public final class ChunkExtractorWrapper {
    public final int primaryTrackType;
    public final Format primaryTrackManifestFormat;

    public ChunkExtractorWrapper(int primaryTrackType, Format primaryTrackManifestFormat) {
        this.primaryTrackType = primaryTrackType;
        this.primaryTrackManifestFormat = primaryTrackManifestFormat;
    }
}
