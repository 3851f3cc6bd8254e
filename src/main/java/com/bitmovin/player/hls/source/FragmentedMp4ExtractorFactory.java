/*
 * Extractor factory that lets the default HLS extractor choice stand and, when that choice is a
 * fragmented MP4 extractor, replaces it with a copy carrying extra flags. createExtractor asks the
 * base factory first, then rebuilds only FragmentedMp4Extractor results through
 * createExtractorWithFlags. All other extractors are returned untouched.
 */
package com.bitmovin.player.hls.source;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FragmentedMp4ExtractorFactory extends DefaultHlsExtractorFactory {
    /**
     * Flags ORed onto each fragmented MP4 extractor's own flags; zero leaves them unchanged.
     */
    public final int extraFlags;

    public FragmentedMp4ExtractorFactory(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    /**
     * Keeps the base extractor's timestamp adjuster, sideloaded track, caption formats and emsg
     * output so only the flags differ; for example base flags 0b0100 with extra flags 0b0001 give
     * 0b0101.
     */
    private FragmentedMp4Extractor createExtractorWithFlags(int flags, FragmentedMp4Extractor baseExtractor) {
        return new FragmentedMp4Extractor(
                flags | baseExtractor.flags,
                baseExtractor.timestampAdjuster,
                baseExtractor.sideloadedTrack,
                baseExtractor.closedCaptionFormats,
                baseExtractor.additionalEmsgTrackOutput);
    }

    @Override
    public HlsExtractorFactory.Result createExtractor(
            @Nullable Extractor previousExtractor,
            Uri uri,
            Format format,
            @Nullable List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster,
            Map<String, List<String>> responseHeaders,
            ExtractorInput sniffingExtractorInput)
            throws IOException, InterruptedException {
        HlsExtractorFactory.Result superExtractor =
                super.createExtractor(
                        previousExtractor,
                        uri,
                        format,
                        muxedCaptionFormats,
                        timestampAdjuster,
                        responseHeaders,
                        sniffingExtractorInput);
        if (superExtractor.extractor instanceof FragmentedMp4Extractor) {
            FragmentedMp4Extractor mp4Extractor = createExtractorWithFlags(extraFlags, (FragmentedMp4Extractor) superExtractor.extractor);
            // The result keeps the base result's packed-audio and reusable markers, so the caller
            // treats the new extractor the same way it would the original.
            superExtractor = new Result(
                    mp4Extractor,
                    superExtractor.isPackedAudioExtractor,
                    superExtractor.isReusable);
        }
        return superExtractor;
    }
}
