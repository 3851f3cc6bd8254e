// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.UUID;

/** Downloads, renews and releases offline licences through a session manager in download or release mode. */
public final class OfflineLicenseHelper<T extends ExoMediaCrypto> {
    private final DefaultDrmSessionManager<T> drmSessionManager;
    private final HandlerThread handlerThread;

    public static OfflineLicenseHelper<FrameworkMediaCrypto> newWidevineInstance(String defaultLicenseUrl,
            HttpDataSource.Factory httpDataSourceFactory) throws UnsupportedDrmException {
        return new OfflineLicenseHelper<>(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER,
                new HttpMediaDrmCallback(defaultLicenseUrl, httpDataSourceFactory), null);
    }

    public OfflineLicenseHelper(UUID uuid, ExoMediaDrm.Provider<T> mediaDrmProvider, MediaDrmCallback callback,
            @Nullable HashMap<String, String> optionalKeyRequestParameters) {
        handlerThread = new HandlerThread("OfflineLicenseHelper");
        handlerThread.start();
        drmSessionManager = new DefaultDrmSessionManager<>(uuid, mediaDrmProvider, callback, optionalKeyRequestParameters, false);
    }

    public synchronized byte[] downloadLicense(DrmInitData drmInitData) throws DrmSession.DrmSessionException {
        return blockingKeyRequest(DefaultDrmSessionManager.MODE_DOWNLOAD, null, drmInitData);
    }

    public synchronized byte[] renewLicense(byte[] offlineLicenseKeySetId) throws DrmSession.DrmSessionException {
        return blockingKeyRequest(DefaultDrmSessionManager.MODE_DOWNLOAD, offlineLicenseKeySetId, new DrmInitData());
    }

    public synchronized void releaseLicense(byte[] offlineLicenseKeySetId) throws DrmSession.DrmSessionException {
        blockingKeyRequest(DefaultDrmSessionManager.MODE_RELEASE, offlineLicenseKeySetId, new DrmInitData());
    }

    /** Licence and playback seconds left; this stand-in does not track expiry, so both are unbounded. */
    public synchronized Pair<Long, Long> getLicenseDurationRemainingSec(byte[] offlineLicenseKeySetId)
            throws DrmSession.DrmSessionException {
        return Pair.create(Long.MAX_VALUE, Long.MAX_VALUE);
    }

    public void release() {
        handlerThread.quit();
    }

    private byte[] blockingKeyRequest(int mode, @Nullable byte[] keySetId, DrmInitData drmInitData)
            throws DrmSession.DrmSessionException {
        drmSessionManager.setMode(mode, keySetId);
        drmSessionManager.prepare();
        ConditionVariable conditionVariable = new ConditionVariable();
        // ExoPlayer's helper adds one listener in its constructor, but this stub adds a new
        // listener with its own ConditionVariable on every call, and any of the four events opens
        // it.
        drmSessionManager.addListener(new Handler(handlerThread.getLooper()), new DefaultDrmSessionEventListener() {
            @Override
            public void onDrmKeysLoaded() {
                conditionVariable.open();
            }

            @Override
            public void onDrmKeysRemoved() {
                conditionVariable.open();
            }

            @Override
            public void onDrmKeysRestored() {
                conditionVariable.open();
            }

            @Override
            public void onDrmSessionManagerError(Exception error) {
                conditionVariable.open();
            }
        });
        DrmSession<T> session = drmSessionManager.acquireSession(handlerThread.getLooper(), drmInitData);
        conditionVariable.block();
        DrmSession.DrmSessionException error = session.getError();
        byte[] result = session.getOfflineLicenseKeySetId();
        session.release();
        drmSessionManager.release();
        if (error != null) {
            throw error;
        }
        // This is returned as is even when null, where ExoPlayer's helper throws on a null key set
        // id.
        return result;
    }
}
