// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.SampleStream;

public interface Renderer {
    int getTrackType();

    /** Takes the format and stream of the track selected for this renderer, or nulls when none is. */
    default void enable(@Nullable Format format, @Nullable SampleStream stream) {
    }

    /**
     * Empty default here; ExoPlayer declares this abstract.
     */
    default void render(long positionUs) {
    }
}
