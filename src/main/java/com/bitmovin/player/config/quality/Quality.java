/*
 * Base value type for a selectable quality, holding an id, label, bitrate and optional codec, with
 * equality and hashing over all four fields.
 */
package com.bitmovin.player.config.quality;

import androidx.annotation.Nullable;

import com.bitmovin.player.util.media.MediaUtils;

public abstract class Quality {
    private String id;
    private @Nullable String codec; // Optional param, therefore can be null
    private String label;
    private int bitrate;

    public Quality(String id, String label, int bitrate, @Nullable String codec) {
        this.id = id;
        this.label = label;
        this.bitrate = bitrate;
        this.codec = codec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quality)) return false;
        Quality quality = (Quality) o;
        // The three strings go through MediaUtils.equalsNullSafe since codec, and possibly id and
        // label, may be null; bitrate is a plain int comparison.
        return bitrate == quality.bitrate &&
                MediaUtils.equalsNullSafe(id, quality.id) &&
                MediaUtils.equalsNullSafe(codec, quality.codec) &&
                MediaUtils.equalsNullSafe(label, quality.label);
    }

    public int getBitrate() {
        return bitrate;
    }

    @Nullable
    public String getCodec() {
        return codec;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal qualities hash alike; a null
        // string counts as 0, so with all strings null and bitrate 1000 the result is 1000.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (codec != null ? codec.hashCode() : 0);
        result = 31 * result + bitrate;
        return result;
    }
}
