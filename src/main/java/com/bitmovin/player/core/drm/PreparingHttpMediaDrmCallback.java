/*
 * Runs the HTTP license request of HttpMediaDrmCallback with an optional hook on both ends. When a
 * prepare callback is set, executeKeyRequest passes the request data through prepareMessage, sends
 * the result, and passes the server's bytes through prepareLicense before returning them. Without
 * one it behaves exactly like the parent class.
 */
package com.bitmovin.player.core.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.UUID;

/**
 * License request callback that lets a prepare hook change the key request message before it is
 * sent and the license response before it is handed to the DRM.
 */
public class PreparingHttpMediaDrmCallback extends HttpMediaDrmCallback {
    /**
     * Null means no preparing; it may be set or cleared at any time.
     */
    @Nullable
    private PrepareCallback prepareCallback;

    public PreparingHttpMediaDrmCallback(@Nullable String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        super(defaultLicenseUrl, dataSourceFactory);
    }

    public void setPrepareCallback(@Nullable PrepareCallback prepareCallback) {
        this.prepareCallback = prepareCallback;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        // Read once into a local, so one request uses the same callback for both steps even if
        // setPrepareCallback runs meanwhile.
        PrepareCallback callback = this.prepareCallback;
        if (callback == null) {
            return super.executeKeyRequest(uuid, request);
        }
        // The new request keeps the original license server URL; only the message bytes are
        // replaced.
        ExoMediaDrm.KeyRequest preparedRequest = new ExoMediaDrm.KeyRequest(callback.prepareMessage(request.getData()), request.getLicenseServerUrl());
        return callback.prepareLicense(super.executeKeyRequest(uuid, preparedRequest));
    }

    public interface PrepareCallback {
        byte[] prepareMessage(byte[] message);

        byte[] prepareLicense(byte[] drmResponse);
    }
}
