/*
 * Pairs a source string with a LiveSynchronizationMethod and carries the pair through a Parcel.
 * LiveConfiguration creates these through addSynchronizationEntry and restores them with CREATOR
 * inside readTypedList. The source is written first and the method second, and the Parcel
 * constructor reads them back in that order.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public class SynchronizationConfigurationEntry implements Parcelable {

    /**
     * Used by LiveConfiguration when it reads its typed list of entries.
     */
    public static final Parcelable.Creator<SynchronizationConfigurationEntry> CREATOR = new Parcelable.Creator<SynchronizationConfigurationEntry>() {
        @Override
        public SynchronizationConfigurationEntry createFromParcel(Parcel source) {
            return new SynchronizationConfigurationEntry(source);
        }

        @Override
        public SynchronizationConfigurationEntry[] newArray(int size) {
            return new SynchronizationConfigurationEntry[size];
        }
    };

    private String source;
    private LiveSynchronizationMethod method;

    /**
     * Reads the source, then the method, mirroring writeToParcel; unlike the other constructor, it
     * does no null checks.
     */
    public SynchronizationConfigurationEntry(Parcel in) {
        source = in.readString();
        method = in.readParcelable(LiveSynchronizationMethod.class.getClassLoader());
    }

    public SynchronizationConfigurationEntry(String source, LiveSynchronizationMethod method) {
        // Both arguments pass through Intrinsics.checkNotNull before assignment, so they are checked before any field
        // is set.
        Intrinsics.checkNotNull(source);
        Intrinsics.checkNotNull(method);

        this.source = source;
        this.method = method;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveSynchronizationMethod getMethod() {
        return method;
    }

    public String getSource() {
        return source;
    }

    /**
     * The write order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeParcelable(method, flags);
    }
}
