/*
 * Wraps one URL string and carries it through a Parcel as a single string.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public class URLResource implements Parcelable {
    /**
     * The creator rebuilds the instance from exactly the one string that writeToParcel writes, so
     * the two must stay in step.
     */
    public static final Creator<URLResource> CREATOR = new Creator<URLResource>() {
        @Override
        public URLResource createFromParcel(Parcel in) {
            // A null url written by writeString is read back as null.
            return new URLResource(in.readString());
        }

        @Override
        public URLResource[] newArray(int size) {
            return new URLResource[size];
        }
    };

    private String url;

    public URLResource(String url) {
        this.url = url;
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
        // Writes only the url; any field added later must be written and read in the same order on
        // both sides.
        dest.writeString(url);
    }
}
