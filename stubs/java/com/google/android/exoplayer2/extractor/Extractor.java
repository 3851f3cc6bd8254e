// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.extractor;

/** Would pull samples out of a container; in this stand-in only the choice of extractor is made. */
public interface Extractor {
    /**
     * A no-op default in this stub; in ExoPlayer, release is abstract.
     */
    default void release() {
    }
}
