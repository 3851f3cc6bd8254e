// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

/** Where loaded media would be held; nothing is kept in this stand-in. */
public interface Allocator {
}
