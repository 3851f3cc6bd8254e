// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A content decryption module for devices without one: it decrypts nothing, but still asks for
 * licences with the scheme's init data as the request and keeps the response as the key set.
 */
public final class DummyExoMediaDrm<T extends ExoMediaCrypto> implements ExoMediaDrm<T> {
    private final HashMap<String, String> properties = new HashMap<>();

    @Override
    public byte[] openSession() {
        // Returns a fresh random id, where ExoPlayer's DummyExoMediaDrm throws a
        // MediaDrmException.
        return UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public void closeSession(byte[] sessionId) {
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, @Nullable List<DrmInitData.SchemeData> schemeDatas, int keyType,
            @Nullable HashMap<String, String> optionalParameters) {
        DrmInitData.SchemeData schemeData = schemeDatas == null || schemeDatas.isEmpty() ? null : schemeDatas.get(0);
        byte[] data = keyType == KEY_TYPE_RELEASE || schemeData == null || schemeData.data == null ? scope : schemeData.data;
        String url = schemeData != null && schemeData.licenseServerUrl != null ? schemeData.licenseServerUrl : "";
        return new KeyRequest(data, url);
    }

    @Nullable
    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        // Echoes the response back as the key set id, where ExoPlayer's DummyExoMediaDrm throws
        // IllegalStateException.
        return response;
    }

    @Override
    public void setPropertyString(String propertyName, String value) {
        properties.put(propertyName, value);
    }

    @Override
    public T createMediaCrypto(byte[] sessionId) {
        throw new UnsupportedOperationException("No decryption in this stand-in");
    }

    @Override
    public void release() {
    }
}
