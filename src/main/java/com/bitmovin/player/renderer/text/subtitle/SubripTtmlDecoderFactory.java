/*
 * Chooses a subtitle decoder by sample MIME type. TTML and SubRip go to the player's own decoders,
 * and every other type goes to ExoPlayer's default factory. supportsFormat accepts exactly the
 * formats that createDecoder can serve, so the two methods must change together.
 */
package com.bitmovin.player.renderer.text.subtitle;

import com.bitmovin.player.text.subrip.SubripDecoder;
import com.bitmovin.player.exoplayer.text.ttml.TtmlDecoder;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.util.MimeTypes;

public class SubripTtmlDecoderFactory implements SubtitleDecoderFactory {
    @Override
    public SubtitleDecoder createDecoder(Format format) {
        String str = format.sampleMimeType;
        // A switch on a String compares with equals, so sampleMimeType must match a constant
        // exactly to reach the player's decoders.
        switch (str) {
            case MimeTypes.APPLICATION_TTML:
                return new TtmlDecoder();
            case MimeTypes.APPLICATION_SUBRIP:
                return new SubripDecoder();
            default:
                return SubtitleDecoderFactory.DEFAULT.createDecoder(format);
        }
    }

    @Override
    public boolean supportsFormat(Format format) {
        String str = format.sampleMimeType;
        return MimeTypes.APPLICATION_TTML.equals(str) || MimeTypes.APPLICATION_SUBRIP.equals(str) || SubtitleDecoderFactory.DEFAULT.supportsFormat(format);
    }
}
