/*
 * DRM configuration preset to the Widevine uuid. It adds a preferred security level string that
 * travels through a Parcel after the base fields. It also adds two byte-array callbacks that never
 * travel through a Parcel.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;

import java.util.UUID;

public class WidevineConfiguration extends DRMConfiguration {
    /**
     * The field name UUID obscures the java.util.UUID type inside this class, so a bare UUID in an
     * expression, as in the constructor, means this constant.
     */
    public static final UUID UUID = DRMSystems.WIDEVINE_UUID;

    public static final Creator<WidevineConfiguration> CREATOR = new Creator<WidevineConfiguration>() {
        @Override
        public WidevineConfiguration createFromParcel(Parcel in) {
            return new WidevineConfiguration(in);
        }

        @Override
        public WidevineConfiguration[] newArray(int size) {
            return new WidevineConfiguration[size];
        }
    };

    private String preferredSecurityLevel;
    /**
     * Transient and absent from writeToParcel, so after a Parcel round trip both callbacks are
     * null.
     */
    private transient PrepareLicenseCallback prepareLicenseCallback;
    private transient PrepareMessageCallback prepareMessageCallback;

    public WidevineConfiguration(String licenseUrl) {
        super(UUID, licenseUrl);
    }

    protected WidevineConfiguration(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes it after the base fields, and the read
        // order must match the write order.
        preferredSecurityLevel = in.readString();
    }

    public String getPreferredSecurityLevel() {
        return preferredSecurityLevel;
    }

    public PrepareLicenseCallback getPrepareLicenseCallback() {
        return prepareLicenseCallback;
    }

    public void setPrepareLicenseCallback(PrepareLicenseCallback prepareLicenseCallback) {
        this.prepareLicenseCallback = prepareLicenseCallback;
    }

    public PrepareMessageCallback getPrepareMessageCallback() {
        return prepareMessageCallback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended last; a subclass adding fields must follow the same rule after calling super.
        dest.writeString(preferredSecurityLevel);
    }
}
