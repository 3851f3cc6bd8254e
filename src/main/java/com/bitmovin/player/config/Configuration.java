/*
 * Gives every configuration class a Parcelable shape whose defaults read and write nothing. A
 * subclass with state overrides writeToParcel and pairs it with a Parcel constructor that reads
 * fields in the same order.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the player's configuration objects. A subclass that travels through a Parcel writes its
 * own fields; the others write nothing.
 */
public abstract class Configuration implements Parcelable {

    public Configuration() {
    }

    protected Configuration(Parcel in) {
    }

    @Override
    public int describeContents() {
        // Zero says the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
