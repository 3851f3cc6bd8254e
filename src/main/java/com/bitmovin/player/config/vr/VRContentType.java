/*
 * Enumerates VR content layouts, with JSON names given by SerializedName and parceling by ordinal.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum VRContentType implements Parcelable {
    @SerializedName("none")
    NONE,
    @SerializedName("sbs")
    SBS,
    @SerializedName("single")
    SINGLE,
    @SerializedName("tab")
    TAB;

    public static final Parcelable.Creator<VRContentType> CREATOR = new Parcelable.Creator<VRContentType>() {
        @Override
        public VRContentType createFromParcel(Parcel source) {
            // The ordinal written by writeToParcel indexes values(), so reordering or inserting
            // constants changes what existing parcels decode to; an index outside the array
            // throws.
            int typeValue = source.readInt();
            return values()[typeValue];
        }

        @Override
        public VRContentType[] newArray(int size) {
            return new VRContentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
