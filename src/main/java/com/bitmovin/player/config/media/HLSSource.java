/*
 * An adaptive source of type HLS. Its whole state is the URL, which travels through a Parcel via
 * MediaSource.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public class HLSSource extends AdaptiveSource {
    /**
     * The Android Parcelable contract needs this static CREATOR; it rebuilds the source from the
     * URL string that MediaSource wrote.
     */
    public static final Creator<HLSSource> CREATOR = new Creator<HLSSource>() {
        @Override
        public HLSSource createFromParcel(Parcel in) {
            return new HLSSource(in);
        }

        @Override
        public HLSSource[] newArray(int size) {
            return new HLSSource[size];
        }
    };

    public HLSSource(String url) {
        super(url);
    }

    protected HLSSource(Parcel in) {
        super(in);
    }

    @Override
    public MediaSourceType getType() {
        // Fixed, so an HLSSource always reports HLS regardless of its URL.
        return MediaSourceType.HLS;
    }
}
