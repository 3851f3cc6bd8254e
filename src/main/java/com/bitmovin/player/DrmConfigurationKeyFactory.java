/*
 * Builds a DrmConfigurationKey from a DRM configuration's UUID, license URL and keep-alive flag.
 */
package com.bitmovin.player;

import com.bitmovin.player.config.drm.DRMConfiguration;

public final class DrmConfigurationKeyFactory {

    public static final DrmConfigurationKey getKey(DRMConfiguration drmConfiguration) {
        return createKey(drmConfiguration);
    }

    private static final DrmConfigurationKey createKey(DRMConfiguration drmConfiguration) {
        // A new key is made on each call, so lookups depend on its equals and hashCode.
        return new DrmConfigurationKey(drmConfiguration.getUuid(), drmConfiguration.getLicenseUrl(),
                drmConfiguration.shouldKeepDrmSessionsAlive());
    }
}
