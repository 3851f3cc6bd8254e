/*
 * An adaptive source of type DASH. Its whole state is the URL, which travels through a Parcel via
 * MediaSource.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public class DASHSource extends AdaptiveSource {
    /**
     * The Android Parcelable contract needs this static CREATOR; it rebuilds the source from the
     * URL string that MediaSource wrote.
     */
    public static final Creator<DASHSource> CREATOR = new Creator<DASHSource>() {
        @Override
        public DASHSource createFromParcel(Parcel in) {
            return new DASHSource(in);
        }

        @Override
        public DASHSource[] newArray(int size) {
            return new DASHSource[size];
        }
    };

    public DASHSource(String url) {
        super(url);
    }

    protected DASHSource(Parcel in) {
        super(in);
    }

    @Override
    public MediaSourceType getType() {
        // Fixed, so a DASHSource always reports DASH regardless of its URL.
        return MediaSourceType.DASH;
    }
}
