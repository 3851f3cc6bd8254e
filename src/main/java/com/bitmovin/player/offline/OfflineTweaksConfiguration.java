/*
 * Holds one offline option, whether DRM licenses are handled automatically, and carries it through
 * Android parcels as a single int.
 */
package com.bitmovin.player.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

/**
 * Additional options for offline handling.
 */
public final class OfflineTweaksConfiguration extends Configuration {
    public static final class ParcelableCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reads the int written by writeToParcel. Any nonzero value gives true, so 1 restores
            // true and 0 restores false.
            return new OfflineTweaksConfiguration(in.readInt() != 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new OfflineTweaksConfiguration[size];
        }
    }
    private final boolean shouldAutomaticallyHandleDrmLicenses;

    /**
     * Creates a configuration with automatic DRM license handling enabled.
     */
    public OfflineTweaksConfiguration() {
        // Automatic license handling is on by default.
        this(true);
    }

    public OfflineTweaksConfiguration(boolean shouldAutomaticallyHandleDrmLicenses) {
        this.shouldAutomaticallyHandleDrmLicenses = shouldAutomaticallyHandleDrmLicenses;
    }

    public final boolean getShouldAutomaticallyHandleDrmLicenses() {
        return this.shouldAutomaticallyHandleDrmLicenses;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.shouldAutomaticallyHandleDrmLicenses ? 1 : 0);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new ParcelableCreator();
}
