/*
 * An audio quality level; it adds nothing to Quality and passes a possibly null codec through.
 */
package com.bitmovin.player.config.quality;

import androidx.annotation.Nullable;

public class AudioQuality extends Quality {
    public AudioQuality(String id, String label, int bitrate, @Nullable String codec) {
        super(id, label, bitrate, codec);
    }
}
