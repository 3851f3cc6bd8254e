// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

public final class EventStream {
    public final String schemeIdUri;
    public final String value;
    public final long timescale;

    public EventStream(String schemeIdUri, String value, long timescale) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.timescale = timescale;
    }
}
