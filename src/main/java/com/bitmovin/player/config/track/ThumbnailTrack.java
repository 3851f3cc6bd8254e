/*
 * A thumbnail track known only by URL; it adds no fields, so it parcels just the base Track data,
 * keeping the random id Track assigned.
 */
package com.bitmovin.player.config.track;

import android.os.Parcel;

public class ThumbnailTrack extends Track {
    public static final Creator<ThumbnailTrack> CREATOR = new Creator<ThumbnailTrack>() {
        @Override
        public ThumbnailTrack createFromParcel(Parcel in) {
            return new ThumbnailTrack(in);
        }

        @Override
        public ThumbnailTrack[] newArray(int size) {
            return new ThumbnailTrack[size];
        }
    };

    public ThumbnailTrack(String url) {
        super(url);
    }

    protected ThumbnailTrack(Parcel in) {
        super(in);
    }
}
