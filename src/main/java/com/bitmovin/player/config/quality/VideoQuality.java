/*
 * Adds frame size and frame rate to a Quality, extending equality and hashing to those fields.
 */
package com.bitmovin.player.config.quality;

import androidx.annotation.Nullable;

public class VideoQuality extends Quality {
    private int width;
    private int height;
    private float frameRate;

    public VideoQuality(String id, String label, int bitrate, @Nullable String codec, float frameRate, int width, int height) {
        super(id, label, bitrate, codec);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoQuality)) return false;
        if (!super.equals(o)) return false;

        VideoQuality that = (VideoQuality) o;

        if (width != that.width) return false;
        if (height != that.height) return false;
        // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0f from -0.0f.
        return Float.compare(that.frameRate, frameRate) == 0;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // 0.0f and -0.0f both hash to 0 here because -0.0f == +0.0f; equals keeps them apart,
        // which hashing allows, while every other rate, NaN included, uses its bit pattern.
        result = 31 * result + (frameRate != +0.0f ? Float.floatToIntBits(frameRate) : 0);
        return result;
    }
}
