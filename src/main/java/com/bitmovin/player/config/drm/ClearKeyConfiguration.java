/*
 * DRM configuration preset to the ClearKey uuid. The Parcel constructor and the CREATOR let it
 * travel through a Parcel, using the fields and order of DRMConfiguration.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;

public class ClearKeyConfiguration extends DRMConfiguration {
    /**
     * The Android Parcelable contract needs this static CREATOR to rebuild instances; it delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<ClearKeyConfiguration> CREATOR = new Creator<ClearKeyConfiguration>() {
        @Override
        public ClearKeyConfiguration createFromParcel(Parcel in) {
            return new ClearKeyConfiguration(in);
        }

        @Override
        public ClearKeyConfiguration[] newArray(int size) {
            return new ClearKeyConfiguration[size];
        }
    };

    public ClearKeyConfiguration(String licenseUrl) {
        super(DRMSystems.CLEARKEY_UUID, licenseUrl);
    }

    protected ClearKeyConfiguration(Parcel in) {
        super(in);
    }
}
