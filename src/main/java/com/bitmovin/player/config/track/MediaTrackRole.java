/*
 * Carries a role through a Parcel as three strings, written and read back in one fixed order.
 */
package com.bitmovin.player.config.track;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A role of a track as its manifest states it: scheme id, value and optional id.
 */
public class MediaTrackRole implements Parcelable {
    public static final Creator<MediaTrackRole> CREATOR = new Creator<MediaTrackRole>() {
        @Override
        public MediaTrackRole createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the three reads match the write
            // order: schemeIdUri, value, id.
            return new MediaTrackRole(in.readString(), in.readString(), in.readString());
        }

        @Override
        public MediaTrackRole[] newArray(int size) {
            return new MediaTrackRole[size];
        }
    };

    private String schemeIdUri;
    private String value;
    private String id;

    public MediaTrackRole(String schemeIdUri, String value, String id) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeIdUri);
        dest.writeString(value);
        dest.writeString(id);
    }
}
