/*
 * Holds the live-playback settings and moves them through an Android Parcel: an optional
 * low-latency configuration, a list of synchronization entries and a live-edge offset. Entries are
 * added only through addSynchronizationEntry and read back through getSynchronization.
 * writeToParcel writes the three fields in a fixed order, and the Parcel constructor reads them in
 * that same order, so the two must always change together.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveConfiguration extends Configuration {

    /**
     * Android uses this to rebuild instances from a Parcel; it hands off to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<LiveConfiguration> CREATOR = new Parcelable.Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel source) {
            return new LiveConfiguration(source);
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };

    /**
     * Stays null until setLowLatencyConfiguration is called, which is why the getter is marked
     * Nullable.
     */
    private LowLatencyConfiguration lowLatencyConfiguration;
    /**
     * Grows only through addSynchronizationEntry, because callers get an unmodifiable view of this
     * list.
     */
    private List<SynchronizationConfigurationEntry> synchronization = new ArrayList<>();
    private double liveEdgeOffset = -1;

    /**
     * Reads the low-latency configuration, then the list, then the offset, matching writeToParcel;
     * reordering either side corrupts the restored object.
     */
    public LiveConfiguration(Parcel in) {
        lowLatencyConfiguration = in.readParcelable(LowLatencyConfiguration.class.getClassLoader());
        // readTypedList fills an existing list, so one must be allocated first.
        synchronization = new ArrayList<>();
        in.readTypedList(synchronization, SynchronizationConfigurationEntry.CREATOR);
        liveEdgeOffset = in.readDouble();
    }

    /**
     * Keeps the field defaults: no low-latency configuration, an empty entry list and an offset of
     * -1.
     */
    public LiveConfiguration() {

    }

    /**
     * @return {@link SynchronizationConfigurationEntry}
     */
    public SynchronizationConfigurationEntry addSynchronizationEntry(String hostUrl, LiveSynchronizationMethod method) {
        // The entry constructor throws on a null hostUrl or method, so a failed call adds nothing
        // to the list.
        SynchronizationConfigurationEntry entry = new SynchronizationConfigurationEntry(hostUrl, method);
        synchronization.add(entry);
        return entry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getLiveEdgeOffset() {
        return liveEdgeOffset;
    }

    @Nullable
    public LowLatencyConfiguration getLowLatencyConfiguration() {
        return lowLatencyConfiguration;
    }

    public List<SynchronizationConfigurationEntry> getSynchronization() {
        // A read-only view over the live list, so entries added later still show up in it.
        return Collections.unmodifiableList(synchronization);
    }

    /**
     * Sets the preferred offset to the live edge.
     * Default: -1
     *
     * @param liveEdgeOffset Offset to the live edge
     */
    public void setLiveEdgeOffset(double liveEdgeOffset) {
        this.liveEdgeOffset = liveEdgeOffset;
    }

    public void setLowLatencyConfiguration(LowLatencyConfiguration mLhlsConfiguration) {
        this.lowLatencyConfiguration = mLhlsConfiguration;
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lowLatencyConfiguration, flags);
        dest.writeTypedList(synchronization);
        dest.writeDouble(liveEdgeOffset);
    }
}
