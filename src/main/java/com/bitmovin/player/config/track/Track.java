/*
 * Holds the data every track shares, which subclasses extend with their own fields. Parceling
 * writes url, label, id and the default flag in that order, and the Parcel constructor reads them
 * back the same way. A subclass must write its fields after calling super.writeToParcel and read
 * them after super(in), or the fields shift.
 */
package com.bitmovin.player.config.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public abstract class Track implements Parcelable {
    private String url;
    private String label;
    private String id;
    private boolean isDefault;

    public Track(String url, String label, String id, boolean isDefault) {
        this.url = url;
        this.label = label;
        this.id = id;
        this.isDefault = isDefault;
    }

    /**
     * A track made from a URL alone gets a random id, so that it can be selected by id.
     */
    public Track(String url) {
        this(url, null, UUID.randomUUID().toString(), false);
    }

    protected Track(Parcel in) {
        // Arguments are evaluated left to right, so the reads follow the write order in
        // writeToParcel.
        this(in.readString(), in.readString(), in.readString(), in.readByte() != 0);
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(label);
        dest.writeString(id);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }
}
