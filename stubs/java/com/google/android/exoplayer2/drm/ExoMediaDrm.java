// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * This is narrower than ExoPlayer's interface: it has no provisioning, event listener, key restore
 * or key status calls, and its methods throw a bare Exception instead of the platform's DRM
 * exceptions.
 */
public interface ExoMediaDrm<T extends ExoMediaCrypto> {
    int KEY_TYPE_STREAMING = 1;
    int KEY_TYPE_OFFLINE = 2;
    int KEY_TYPE_RELEASE = 3;

    interface Provider<T extends ExoMediaCrypto> {
        ExoMediaDrm<T> acquireExoMediaDrm(UUID uuid);
    }

    final class KeyRequest {
        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    final class ProvisionRequest {
        private final byte[] data;
        private final String defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    byte[] openSession() throws Exception;

    void closeSession(byte[] sessionId);

    KeyRequest getKeyRequest(byte[] scope, @Nullable List<DrmInitData.SchemeData> schemeDatas, int keyType,
            @Nullable HashMap<String, String> optionalParameters) throws Exception;

    /** Returns the key set id of an offline licence, else null. */
    @Nullable
    byte[] provideKeyResponse(byte[] scope, byte[] response) throws Exception;

    void setPropertyString(String propertyName, String value);

    T createMediaCrypto(byte[] sessionId);

    void release();
}
