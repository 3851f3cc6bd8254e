// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Objects;

public final class Format {
    public static final int NO_VALUE = -1;

    @Nullable public final String id;
    @Nullable public final String label;
    @Nullable public final String containerMimeType;
    @Nullable public final String sampleMimeType;
    @Nullable public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int channelCount;
    public final int sampleRate;
    public final int selectionFlags;
    public final int roleFlags;
    @Nullable public final String language;
    @Nullable public final DrmInitData drmInitData;

    public Format(@Nullable String id, @Nullable String label, @Nullable String containerMimeType,
            @Nullable String sampleMimeType, @Nullable String codecs, int bitrate, int width, int height,
            float frameRate, int channelCount, int sampleRate, int selectionFlags, int roleFlags,
            @Nullable String language, @Nullable DrmInitData drmInitData) {
        this.id = id;
        this.label = label;
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.selectionFlags = selectionFlags;
        this.roleFlags = roleFlags;
        this.language = language;
        this.drmInitData = drmInitData;
    }

    public static Format createTextSampleFormat(@Nullable String id, String sampleMimeType, int selectionFlags, @Nullable String language) {
        return new Format(id, null, null, sampleMimeType, null, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                NO_VALUE, NO_VALUE, selectionFlags, 0, language, null);
    }

    /** Fills what this format leaves open from the manifest's format of the same track. */
    public Format copyWithManifestFormatInfo(Format manifestFormat) {
        // Unlike ExoPlayer, the label is always the manifest's, the frame rate is never filled,
        // and this format's language wins over the manifest's; ExoPlayer prefers the manifest
        // language for audio and text and merges the two DRM data.
        return new Format(manifestFormat.id, manifestFormat.label, containerMimeType,
                sampleMimeType != null ? sampleMimeType : manifestFormat.sampleMimeType,
                codecs != null ? codecs : manifestFormat.codecs,
                bitrate != NO_VALUE ? bitrate : manifestFormat.bitrate, width, height, frameRate,
                channelCount, sampleRate, selectionFlags | manifestFormat.selectionFlags,
                roleFlags | manifestFormat.roleFlags,
                language != null ? language : manifestFormat.language,
                manifestFormat.drmInitData != null ? manifestFormat.drmInitData : drmInitData);
    }

    public Format copyWithDrmInitData(@Nullable DrmInitData drmInitData) {
        return new Format(id, label, containerMimeType, sampleMimeType, codecs, bitrate, width, height,
                frameRate, channelCount, sampleRate, selectionFlags, roleFlags, language, drmInitData);
    }

    /** The track type this format belongs to, from its sample or container MIME type. */
    public int getTrackType() {
        int type = MimeTypes.getTrackType(sampleMimeType);
        return type != C.TRACK_TYPE_UNKNOWN ? type : MimeTypes.getTrackType(containerMimeType);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Format)) {
            return false;
        }
        Format other = (Format) obj;
        // Compares fewer fields than ExoPlayer, leaving out label, frame rate, channel count,
        // sample rate and DRM data, so formats that differ only there count as equal.
        return bitrate == other.bitrate && width == other.width && height == other.height
                && selectionFlags == other.selectionFlags && roleFlags == other.roleFlags
                && Objects.equals(id, other.id) && Objects.equals(sampleMimeType, other.sampleMimeType)
                && Objects.equals(containerMimeType, other.containerMimeType)
                && Objects.equals(codecs, other.codecs) && Objects.equals(language, other.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, sampleMimeType, containerMimeType, codecs, bitrate, width, height, language);
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + codecs + ", " + bitrate + ", " + language + ")";
    }
}
