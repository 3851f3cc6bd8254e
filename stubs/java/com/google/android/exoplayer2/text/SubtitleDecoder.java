// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text;

public interface SubtitleDecoder {
    String getName();

    /** Decodes a whole subtitle sample. */
    Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException;
}
