/*
 * Keeps at most one prepared session manager per distinct DRM configuration key, hands it out by
 * configuration, and releases all of them together.
 */
package com.bitmovin.player;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DrmSessionManagerRegistry {

    private final Map<DrmConfigurationKey, SessionTrackingDrmSessionManager> sessionManagers = new LinkedHashMap<>();

    public final DrmSessionManager<ExoMediaCrypto> getDrmSessionManager(DRMConfiguration drmConfiguration) {
        // Returns null when no manager was registered under an equal key.
        return sessionManagers.get(DrmConfigurationKeyFactory.getKey(drmConfiguration));
    }

    public final void register(DRMConfiguration drmConfiguration,
            SessionTrackingDrmSessionManager drmSessionManager) {
        if (sessionManagers.get(DrmConfigurationKeyFactory.getKey(drmConfiguration)) != null) {
            throw new IllegalStateException("drm session manager already present for this configuration.");
        }

        // Prepare runs before storing, so a manager whose prepare throws is not registered.
        drmSessionManager.prepare();
        sessionManagers.put(DrmConfigurationKeyFactory.getKey(drmConfiguration), drmSessionManager);
    }

    public final void releaseAll() {
        // The linked map releases managers in the order they were registered.
        for (SessionTrackingDrmSessionManager sessionManager : sessionManagers.values()) {
            sessionManager.releaseSessions();
        }
        sessionManagers.clear();
    }
}
