// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors() {
        // ExoPlayer returns one extractor per supported container; this stub returns only
        // fragmented MP4.
        return new Extractor[] {new FragmentedMp4Extractor()};
    }
}
