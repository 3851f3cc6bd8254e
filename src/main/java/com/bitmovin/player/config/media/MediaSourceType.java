/*
 * Lists the four media source types and makes them Parcelable. Each constant is written as its
 * ordinal and read back by indexing values().
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public enum MediaSourceType implements Parcelable {
    HLS,
    DASH,
    SMOOTH,
    PROGRESSIVE;

    public static final Creator<MediaSourceType> CREATOR = new Creator<MediaSourceType>() {
        @Override
        public MediaSourceType createFromParcel(Parcel in) {
            // Reading relies on the ordinal. Reordering or inserting constants changes which
            // constant an int already written reads back as. An int outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public MediaSourceType[] newArray(int size) {
            return new MediaSourceType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the ordinal, which the creator above turns back into a constant.
        dest.writeInt(ordinal());
    }
}
