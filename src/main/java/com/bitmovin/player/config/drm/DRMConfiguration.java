/*
 * Base of the DRM configurations, holding the system uuid, the license URL, HTTP headers for
 * license requests and two flags. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, and subclasses append their own fields after calling super. The
 * nested Builder collects a uuid, a URL and headers, then picks the subclass that matches the
 * uuid, or throws for any other.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.HashMap;
import java.util.UUID;

public abstract class DRMConfiguration extends Configuration {
    private UUID uuid;
    private String licenseUrl;
    /**
     * Each instance gets its own map, so headers copied in by the Builder are never shared between
     * built configurations.
     */
    private HashMap<String, String> httpHeaders = new HashMap<>();
    private boolean keepDrmSessionsAlive;
    private boolean licenseRenewable;

    protected DRMConfiguration(UUID uuid, String licenseUrl) {
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
    }

    @SuppressWarnings("unchecked")
    protected DRMConfiguration(Parcel in) {
        // Throws IllegalArgumentException if the string read back is not a UUID. The order uuid,
        // URL, headers, flag, flag must match writeToParcel.
        uuid = UUID.fromString(in.readString());
        licenseUrl = in.readString();
        // The map comes back through Java serialization, so the unchecked cast relies on
        // writeToParcel having written a HashMap of strings.
        httpHeaders = (HashMap<String, String>) in.readSerializable();
        // Each flag is one byte, and any nonzero byte reads as true.
        keepDrmSessionsAlive = in.readByte() != 0;
        licenseRenewable = in.readByte() != 0;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    /**
     * Returns the live map; puts through it change the headers of this configuration.
     */
    public HashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(HashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public boolean shouldKeepDrmSessionsAlive() {
        return keepDrmSessionsAlive;
    }

    public boolean isLicenseRenewable() {
        return licenseRenewable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uuid must be non-null here, since its string form is written and later parsed back with
        // UUID.fromString.
        dest.writeString(uuid.toString());
        dest.writeString(licenseUrl);
        dest.writeSerializable(httpHeaders);
        // Booleans are written as one byte, 1 or 0, matching the nonzero test in the Parcel
        // constructor.
        dest.writeByte((byte) (keepDrmSessionsAlive ? 1 : 0));
        dest.writeByte((byte) (licenseRenewable ? 1 : 0));
    }

    public static class Builder {
        private UUID uuid;
        private String licenseUrl;
        /**
         * Headers are collected here until build. Putting the same name twice keeps the last
         * value.
         */
        private final HashMap<String, String> httpHeaders = new HashMap<>();

        public Builder uuid(UUID uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder licenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
            return this;
        }

        public Builder putHttpHeader(String name, String value) {
            httpHeaders.put(name, value);
            return this;
        }

        /**
         * Builds the configuration of the DRM system the uuid names.
         *
         * @throws UnsupportedDrmException for a uuid of a system the player does not support
         */
        public DRMConfiguration build() throws UnsupportedDrmException {
            DRMConfiguration configuration;
            // Calling equals on the constant keeps a null uuid out of a NullPointerException; a
            // null uuid reaches the throw instead.
            if (DRMSystems.WIDEVINE_UUID.equals(uuid)) {
                configuration = new WidevineConfiguration(licenseUrl);
            } else if (DRMSystems.CLEARKEY_UUID.equals(uuid)) {
                configuration = new ClearKeyConfiguration(licenseUrl);
            } else {
                // Any uuid other than the two constants ends here, so no configuration object is
                // created.
                throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
            }
            // Copies the collected headers into the new instance's own map. A later put on this
            // Builder does not reach a configuration already built, and calling build again yields
            // a separate object.
            configuration.httpHeaders.putAll(httpHeaders);
            return configuration;
        }
    }
}
