// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text;

public class SubtitleDecoderException extends Exception {
    public SubtitleDecoderException(String message) {
        super(message);
    }

    public SubtitleDecoderException(Exception cause) {
        super(cause);
    }

    public SubtitleDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
