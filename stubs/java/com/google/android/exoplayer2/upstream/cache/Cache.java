// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/** Whole resources stored by key, each with the length it has when complete. */
public interface Cache {
    /**
     * Stores whole files per key, unlike ExoPlayer's span-based cache.
     */
    Set<String> getKeys();

    /** The stored bytes of the resource (from its start). */
    long getCachedLength(String key);

    /** The resource's full length, or C.LENGTH_UNSET if not known yet. */
    long getContentLength(String key);

    File getFile(String key);

    void setContentLength(String key, long length) throws IOException;

    void removeResource(String key);

    void release();
}
