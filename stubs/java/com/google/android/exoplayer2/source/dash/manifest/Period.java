// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class Period {
    @Nullable public final String id;
    public final long startMs;
    public final List<AdaptationSet> adaptationSets;
    public final List<EventStream> eventStreams;

    public Period(@Nullable String id, long startMs, List<AdaptationSet> adaptationSets, List<EventStream> eventStreams) {
        this.id = id;
        this.startMs = startMs;
        this.adaptationSets = Collections.unmodifiableList(adaptationSets);
        this.eventStreams = Collections.unmodifiableList(eventStreams);
    }
}
