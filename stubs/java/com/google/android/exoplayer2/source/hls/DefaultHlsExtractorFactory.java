// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Picks the extractor by the segment's file extension: fragmented MP4, packed audio, else transport stream. */
public class DefaultHlsExtractorFactory implements HlsExtractorFactory {

    private static final class TsExtractor implements Extractor {
    }

    private static final class PackedAudioExtractor implements Extractor {
    }

    public DefaultHlsExtractorFactory() {
    }

    @Override
    public Result createExtractor(@Nullable Extractor previousExtractor, Uri uri, Format format,
            @Nullable List<Format> muxedCaptionFormats, TimestampAdjuster timestampAdjuster,
            Map<String, List<String>> responseHeaders, ExtractorInput sniffingExtractorInput)
            throws IOException, InterruptedException {
        // Any earlier extractor is handed back as reusable, whatever its kind; ExoPlayer reuses
        // only extractors it knows are reusable.
        if (previousExtractor != null) {
            return new Result(previousExtractor, previousExtractor instanceof PackedAudioExtractor, true);
        }
        // The choice rests on the extension alone and never reads the sniffing input, unlike
        // ExoPlayer, which sniffs the bytes.
        String path = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase();
        if (path.endsWith(".mp4") || path.endsWith(".m4s") || path.startsWith(".m4", path.length() - 4)
                || path.startsWith(".cmf", path.length() - 5)) {
            return new Result(new FragmentedMp4Extractor(0, timestampAdjuster, null,
                    muxedCaptionFormats != null ? muxedCaptionFormats : Collections.emptyList(), null), false, true);
        }
        if (path.endsWith(".aac") || path.endsWith(".ac3") || path.endsWith(".mp3") || path.endsWith(".ec3")) {
            return new Result(new PackedAudioExtractor(), true, false);
        }
        return new Result(new TsExtractor(), false, true);
    }
}
