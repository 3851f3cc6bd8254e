// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;

public final class WebvttCue extends Cue {
    public final long startTime;
    public final long endTime;

    public WebvttCue(long startTime, long endTime, CharSequence text) {
        super(text);
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
