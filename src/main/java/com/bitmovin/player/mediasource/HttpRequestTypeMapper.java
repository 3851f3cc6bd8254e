package com.bitmovin.player.mediasource;

import androidx.annotation.NonNull;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.C;

public final class HttpRequestTypeMapper {
    /**
     * Map a Player track type from {@link com.google.android.exoplayer2.C} to a BitmovinPlayer specific
     * {@link com.bitmovin.player.config.network.HttpRequestType}.
     *
     * @param trackType the track type
     * @return the matching BitmovinPlayer HTTP request type or {@link com.bitmovin.player.config.network.HttpRequestType#UNKNOWN}
     */
    @NonNull
    public static final HttpRequestType toHttpRequestType(int trackType) {
        // Only audio, text and video map to specific types. Any other track type, including
        // metadata, returns UNKNOWN instead of throwing.
        switch (trackType) {
            case C.TRACK_TYPE_AUDIO:
                return HttpRequestType.MEDIA_AUDIO;
            case C.TRACK_TYPE_TEXT:
                return HttpRequestType.MEDIA_SUBTITLES;
            case C.TRACK_TYPE_VIDEO:
                return HttpRequestType.MEDIA_VIDEO;
        }

        return HttpRequestType.UNKNOWN;
    }
}
