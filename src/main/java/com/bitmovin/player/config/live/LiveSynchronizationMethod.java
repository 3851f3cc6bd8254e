/*
 * Lists the live clock synchronization methods and makes them Parcelable. Each constant is written
 * as its ordinal and read back by indexing values().
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

public enum LiveSynchronizationMethod implements Parcelable {
    NTP,
    HTTP_HEAD,
    HTTP_XSDATE,
    HTTP_ISO,
    HTTP_XSISO;

    public static final Creator<LiveSynchronizationMethod> CREATOR = new Creator<LiveSynchronizationMethod>() {
        @Override
        public LiveSynchronizationMethod createFromParcel(Parcel in) {
            // Reading relies on the ordinal. Reordering or inserting constants changes which
            // constant an int already written reads back as. An int outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public LiveSynchronizationMethod[] newArray(int size) {
            return new LiveSynchronizationMethod[size];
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
