// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/** The platform's MediaDrm for a scheme. */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {

    public static final ExoMediaDrm.Provider<FrameworkMediaCrypto> DEFAULT_PROVIDER = uuid -> {
        try {
            return newInstance(uuid);
        } catch (UnsupportedDrmException e) {
            return new DummyExoMediaDrm<>();
        }
    };

    private final UUID uuid;
    private final MediaDrm mediaDrm;

    private FrameworkMediaDrm(UUID uuid) throws Exception {
        this.uuid = uuid;
        this.mediaDrm = new MediaDrm(uuid);
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        try {
            return new FrameworkMediaDrm(uuid);
        } catch (Exception | LinkageError e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
    }

    @Override
    public byte[] openSession() throws Exception {
        return mediaDrm.openSession();
    }

    @Override
    public void closeSession(byte[] sessionId) {
        mediaDrm.closeSession(sessionId);
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, @Nullable List<DrmInitData.SchemeData> schemeDatas, int keyType,
            @Nullable HashMap<String, String> optionalParameters) throws Exception {
        // Always takes the first scheme data, whereas ExoPlayer's FrameworkMediaDrm picks among
        // them by scheme and can rewrite Widevine and PlayReady init data.
        DrmInitData.SchemeData schemeData = schemeDatas == null || schemeDatas.isEmpty() ? null : schemeDatas.get(0);
        MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(scope, schemeData == null ? null : schemeData.data,
                schemeData == null ? null : schemeData.mimeType, keyType, optionalParameters);
        String url = request.getDefaultUrl();
        if ((url == null || url.isEmpty()) && schemeData != null && schemeData.licenseServerUrl != null) {
            url = schemeData.licenseServerUrl;
        }
        return new KeyRequest(request.getData(), url);
    }

    @Nullable
    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) throws Exception {
        return mediaDrm.provideKeyResponse(scope, response);
    }

    @Override
    public void setPropertyString(String propertyName, String value) {
        mediaDrm.setPropertyString(propertyName, value);
    }

    @Override
    public FrameworkMediaCrypto createMediaCrypto(byte[] sessionId) {
        return new FrameworkMediaCrypto(uuid, sessionId);
    }

    @Override
    public void release() {
        mediaDrm.close();
    }
}
