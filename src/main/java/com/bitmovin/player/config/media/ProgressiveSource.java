/*
 * A progressive media source that holds just a URL. It extends MediaSource directly rather than
 * AdaptiveSource, so it has no getType.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public class ProgressiveSource extends MediaSource {
    /**
     * The Android Parcelable contract needs this static CREATOR; it rebuilds the source from the
     * URL string that MediaSource wrote.
     */
    public static final Creator<ProgressiveSource> CREATOR = new Creator<ProgressiveSource>() {
        @Override
        public ProgressiveSource createFromParcel(Parcel in) {
            return new ProgressiveSource(in);
        }

        @Override
        public ProgressiveSource[] newArray(int size) {
            return new ProgressiveSource[size];
        }
    };

    public ProgressiveSource(String url) {
        super(url);
    }

    protected ProgressiveSource(Parcel in) {
        super(in);
    }
}
