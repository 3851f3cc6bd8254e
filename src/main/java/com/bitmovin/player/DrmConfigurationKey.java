/*
 * Immutable value key built from a DRM scheme UUID, a license URL and a keep-alive flag, so that
 * DRM configurations with equal values map to the same entry in a hash map. Null UUIDs and URLs
 * are allowed.
 */
package com.bitmovin.player;

import java.util.Objects;
import java.util.UUID;

public final class DrmConfigurationKey {

    private final UUID uuid;
    private final String licenseUrl;
    private final boolean shouldKeepDrmSessionsAlive;

    public DrmConfigurationKey(UUID uuid, String licenseUrl, boolean shouldKeepDrmSessionsAlive) {
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
        this.shouldKeepDrmSessionsAlive = shouldKeepDrmSessionsAlive;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DrmConfigurationKey) {
                DrmConfigurationKey other = (DrmConfigurationKey) o;
                // Objects.equals treats two null UUIDs or two null URLs as equal.
                if (Objects.equals(uuid, other.uuid) && Objects.equals(licenseUrl, other.licenseUrl)
                        && shouldKeepDrmSessionsAlive == other.shouldKeepDrmSessionsAlive) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with factor 31, and nulls count as 0; for example, a null UUID, a
        // null URL and a true flag give (0*31 + 0)*31 + 1 = 1.
        int result = (uuid != null ? uuid.hashCode() : 0) * 31;
        result = (result + (licenseUrl != null ? licenseUrl.hashCode() : 0)) * 31;
        return result + (shouldKeepDrmSessionsAlive ? 1 : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("DrmConfigurationKey(uuid=").append(uuid).append(", licenseUrl=").append(licenseUrl)
                .append(", shouldKeepDrmSessionsAlive=").append(shouldKeepDrmSessionsAlive).append(")").toString();
    }
}
