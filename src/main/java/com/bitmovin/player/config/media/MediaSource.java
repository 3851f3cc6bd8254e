/*
 * Base of all media sources, holding one URL string. It is written to a Parcel and read back by
 * the Parcel constructor that subclasses call.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MediaSource implements Parcelable {
    private String url;

    public MediaSource(String url) {
        this.url = url;
    }

    protected MediaSource(Parcel in) {
        // Reads the single string that writeToParcel writes, so a subclass adding fields must read
        // them after calling super.
        this.url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url is written as null and read back as null.
        dest.writeString(url);
    }
}
