// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;

public final class Descriptor {
    public final String schemeIdUri;
    @Nullable public final String value;
    @Nullable public final String id;

    public Descriptor(String schemeIdUri, @Nullable String value, @Nullable String id) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }
}
