// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

public final class MimeTypes {
    public static final String VIDEO_MP4 = "video/mp4";
    public static final String VIDEO_H264 = "video/avc";
    public static final String AUDIO_MP4 = "audio/mp4";
    public static final String AUDIO_AAC = "audio/mp4a-latm";
    public static final String TEXT_VTT = "text/vtt";
    public static final String TEXT_SSA = "text/x-ssa";
    public static final String APPLICATION_MP4 = "application/mp4";
    public static final String APPLICATION_M3U8 = "application/x-mpegURL";
    public static final String APPLICATION_TTML = "application/ttml+xml";
    public static final String APPLICATION_SUBRIP = "application/x-subrip";
    public static final String APPLICATION_MP4VTT = "application/x-mp4-vtt";
    public static final String APPLICATION_CEA608 = "application/cea-608";
    public static final String APPLICATION_EMSG = "application/x-emsg";
    public static final String APPLICATION_ID3 = "application/id3";

    private MimeTypes() {
    }

    public static int getTrackType(@Nullable String mimeType) {
        if (mimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (mimeType.startsWith("text/") || APPLICATION_TTML.equals(mimeType) || APPLICATION_SUBRIP.equals(mimeType)
                || APPLICATION_MP4VTT.equals(mimeType) || APPLICATION_CEA608.equals(mimeType)) {
            return C.TRACK_TYPE_TEXT;
        }
        if (APPLICATION_ID3.equals(mimeType) || APPLICATION_EMSG.equals(mimeType)) {
            return C.TRACK_TYPE_METADATA;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    /** The sample MIME type that a codecs string names, or null. */
    @Nullable
    public static String getMediaMimeType(@Nullable String codec) {
        if (codec == null) {
            return null;
        }
        codec = codec.trim().toLowerCase();
        if (codec.startsWith("avc") || codec.startsWith("hev") || codec.startsWith("hvc") || codec.startsWith("vp")) {
            return codec.startsWith("avc") ? VIDEO_H264 : codec.startsWith("vp") ? "video/x-vnd.on2." + codec.substring(0, 3) : "video/hevc";
        }
        // Every mp4a codec maps to AAC here. ExoPlayer reads the object type after the dot, so
        // mp4a.6B, for example, gives MPEG audio.
        if (codec.startsWith("mp4a") || codec.startsWith("ac-3") || codec.startsWith("ec-3") || codec.startsWith("opus")) {
            return codec.startsWith("mp4a") ? AUDIO_AAC : codec.startsWith("opus") ? "audio/opus" : "audio/" + codec;
        }
        if (codec.startsWith("stpp")) {
            return APPLICATION_TTML;
        }
        if (codec.startsWith("wvtt")) {
            return TEXT_VTT;
        }
        // Other codecs, such as av01 or flac, give null here, where ExoPlayer maps them to MIME
        // types.
        return null;
    }
}
