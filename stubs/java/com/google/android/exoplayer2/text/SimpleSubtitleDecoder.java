// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.text;

public abstract class SimpleSubtitleDecoder implements SubtitleDecoder {
    private final String name;

    protected SimpleSubtitleDecoder(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Public and called directly on one whole sample here; in ExoPlayer it is protected and runs
     * on the decoder's own thread over queued input buffers.
     */
    @Override
    public abstract Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException;
}
