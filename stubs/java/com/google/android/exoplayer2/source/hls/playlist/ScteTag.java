// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls.playlist;

import androidx.annotation.Nullable;

/** An SCTE-35 cue tag of a media playlist, at its offset from the playlist's start. */
public final class ScteTag {
    public final long startOffsetUs;
    public final String message;

    public ScteTag(long startOffsetUs, String message) {
        this.startOffsetUs = startOffsetUs;
        this.message = message;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof ScteTag && startOffsetUs == ((ScteTag) obj).startOffsetUs
                && message.equals(((ScteTag) obj).message);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(startOffsetUs) + message.hashCode();
    }
}
