/*
 * Decodes SubRip subtitles with the library decoder and wraps the result in a CueTimeline.
 * Overlapping cues are then returned together whatever order they were added in.
 */
package com.bitmovin.player.text.subrip;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;

public class SubripDecoder extends SimpleSubtitleDecoder {

    @NonNull
    private com.google.android.exoplayer2.text.subrip.SubripDecoder subripDecoder = new com.google.android.exoplayer2.text.subrip.SubripDecoder();

    public SubripDecoder() {
        super("BitmovinSubripDecoder");
    }

    @Override
    public Subtitle decode(byte[] data, int size, boolean reset) {
        // The decoded SubripSubtitle supplies the cue array and cue times to the CueTimeline.
        return new CueTimeline(subripDecoder.decode(data, size, reset));
    }
}
