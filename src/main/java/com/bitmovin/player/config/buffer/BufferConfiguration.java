/*
 * Holds one buffer setting object covering audio and video together, created eagerly so its getter
 * is never null.
 */
package com.bitmovin.player.config.buffer;

import com.bitmovin.player.config.Configuration;

public class BufferConfiguration extends Configuration {
    private BufferMediaTypeConfiguration audioAndVideo = new BufferMediaTypeConfiguration();

    public BufferMediaTypeConfiguration getAudioAndVideo() {
        return audioAndVideo;
    }
}
