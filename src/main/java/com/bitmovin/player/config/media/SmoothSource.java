/*
 * An adaptive source of type SMOOTH. Its whole state is the URL, which travels through a Parcel
 * via MediaSource.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public class SmoothSource extends AdaptiveSource {
    /**
     * The Android Parcelable contract needs this static CREATOR; it rebuilds the source from the
     * URL string that MediaSource wrote.
     */
    public static final Creator<SmoothSource> CREATOR = new Creator<SmoothSource>() {
        @Override
        public SmoothSource createFromParcel(Parcel in) {
            return new SmoothSource(in);
        }

        @Override
        public SmoothSource[] newArray(int size) {
            return new SmoothSource[size];
        }
    };

    public SmoothSource(String url) {
        super(url);
    }

    protected SmoothSource(Parcel in) {
        super(in);
    }

    @Override
    public MediaSourceType getType() {
        // Fixed, so a SmoothSource always reports SMOOTH regardless of its URL.
        return MediaSourceType.SMOOTH;
    }
}
