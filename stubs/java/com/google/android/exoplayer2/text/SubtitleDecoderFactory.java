// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.subrip.SubripDecoder;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.util.MimeTypes;

public interface SubtitleDecoderFactory {

    SubtitleDecoderFactory DEFAULT = new SubtitleDecoderFactory() {
        @Override
        public boolean supportsFormat(Format format) {
            // Only WebVTT and SubRip are accepted here; ExoPlayer's default factory also accepts
            // TTML, SSA, TX3G, CEA-608, CEA-708 and more.
            return MimeTypes.TEXT_VTT.equals(format.sampleMimeType) || MimeTypes.APPLICATION_SUBRIP.equals(format.sampleMimeType);
        }

        @Override
        public SubtitleDecoder createDecoder(Format format) {
            if (MimeTypes.TEXT_VTT.equals(format.sampleMimeType)) {
                return new WebvttDecoder();
            }
            if (MimeTypes.APPLICATION_SUBRIP.equals(format.sampleMimeType)) {
                return new SubripDecoder();
            }
            throw new IllegalArgumentException("Unsupported subtitle format: " + format.sampleMimeType);
        }
    };

    boolean supportsFormat(Format format);

    SubtitleDecoder createDecoder(Format format);
}
