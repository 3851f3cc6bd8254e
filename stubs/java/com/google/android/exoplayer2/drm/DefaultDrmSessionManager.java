// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens a session on the scheme's media DRM for each piece of init data (or one for all), asks
 * the callback for the licence on a background thread and hands the response to the DRM.
 */
public class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {
    public static final int MODE_PLAYBACK = 0;
    public static final int MODE_QUERY = 1;
    public static final int MODE_DOWNLOAD = 2;
    public static final int MODE_RELEASE = 3;

    public static final class Builder {
        private UUID uuid = C.WIDEVINE_UUID;
        /**
         * The default provider returns a new DummyExoMediaDrm for any UUID, whereas ExoPlayer's
         * builder defaults to FrameworkMediaDrm.DEFAULT_PROVIDER.
         */
        private ExoMediaDrm.Provider<ExoMediaCrypto> exoMediaDrmProvider = uuid -> new DummyExoMediaDrm<>();
        private boolean multiSession;
        private final HashMap<String, String> keyRequestParameters = new HashMap<>();

        @SuppressWarnings("unchecked")
        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, ExoMediaDrm.Provider<? extends ExoMediaCrypto> exoMediaDrmProvider) {
            this.uuid = uuid;
            this.exoMediaDrmProvider = (ExoMediaDrm.Provider<ExoMediaCrypto>) exoMediaDrmProvider;
            return this;
        }

        public Builder setMultiSession(boolean multiSession) {
            this.multiSession = multiSession;
            return this;
        }

        public Builder setKeyRequestParameters(@Nullable java.util.Map<String, String> keyRequestParameters) {
            this.keyRequestParameters.clear();
            if (keyRequestParameters != null) {
                this.keyRequestParameters.putAll(keyRequestParameters);
            }
            return this;
        }

        public DefaultDrmSessionManager<ExoMediaCrypto> build(MediaDrmCallback mediaDrmCallback) {
            return new DefaultDrmSessionManager<>(uuid, exoMediaDrmProvider, mediaDrmCallback, keyRequestParameters, multiSession);
        }
    }

    private final UUID uuid;
    private final ExoMediaDrm.Provider<T> exoMediaDrmProvider;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> keyRequestParameters;
    private final boolean multiSession;
    private final CopyOnWriteArrayList<Object[]> listeners = new CopyOnWriteArrayList<>();
    private final List<Session> sessions = new ArrayList<>();
    @Nullable private ExoMediaDrm<T> exoMediaDrm;
    private int prepareCount;
    private int mode = MODE_PLAYBACK;
    @Nullable private byte[] offlineLicenseKeySetId;

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm.Provider<T> exoMediaDrmProvider, MediaDrmCallback callback,
            @Nullable HashMap<String, String> keyRequestParameters, boolean multiSession) {
        this.uuid = uuid;
        this.exoMediaDrmProvider = exoMediaDrmProvider;
        this.callback = callback;
        this.keyRequestParameters = keyRequestParameters == null ? new HashMap<>() : keyRequestParameters;
        this.multiSession = multiSession;
    }

    public final void addListener(Handler handler, DefaultDrmSessionEventListener eventListener) {
        listeners.add(new Object[] {handler, eventListener});
    }

    public final void removeListener(DefaultDrmSessionEventListener eventListener) {
        for (Object[] entry : listeners) {
            if (entry[1] == eventListener) {
                listeners.remove(entry);
            }
        }
    }

    /**
     * This stub stores both values unchecked, unlike ExoPlayer, which requires that no sessions
     * are open and that query and release modes get a non-null key set ID.
     */
    public void setMode(int mode, @Nullable byte[] offlineLicenseKeySetId) {
        this.mode = mode;
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }

    @Override
    public final void prepare() {
        if (prepareCount++ == 0 && exoMediaDrm == null) {
            exoMediaDrm = exoMediaDrmProvider.acquireExoMediaDrm(uuid);
        }
    }

    @Override
    public final void release() {
        if (--prepareCount == 0 && exoMediaDrm != null) {
            exoMediaDrm.release();
            exoMediaDrm = null;
        }
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        return offlineLicenseKeySetId != null || !drmInitData.getSchemeDatas(uuid).isEmpty();
    }

    @Nullable
    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData) {
        // This stub reports FrameworkMediaCrypto whenever a session can be acquired, where
        // ExoPlayer asks the prepared ExoMediaDrm for its crypto type.
        return canAcquireSession(drmInitData) ? FrameworkMediaCrypto.class : null;
    }

    @Override
    public DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        if (exoMediaDrm == null) {
            prepare();
        }
        // Init data with no entry for this scheme still gets a regular session here, where
        // ExoPlayer returns a session already in the error state.
        List<DrmInitData.SchemeData> schemeDatas = offlineLicenseKeySetId == null ? drmInitData.getSchemeDatas(uuid) : null;
        if (!multiSession && !sessions.isEmpty()) {
            Session session = sessions.get(0);
            session.acquire();
            return session;
        }
        for (Session session : sessions) {
            if (session.schemeDatas != null && session.schemeDatas.equals(schemeDatas)) {
                session.acquire();
                return session;
            }
        }
        Session session = new Session(playbackLooper, schemeDatas);
        sessions.add(session);
        session.acquire();
        return session;
    }

    private interface ListenerEvent {
        void send(DefaultDrmSessionEventListener listener);
    }

    private void dispatch(ListenerEvent event) {
        for (Object[] entry : listeners) {
            DefaultDrmSessionEventListener listener = (DefaultDrmSessionEventListener) entry[1];
            ((Handler) entry[0]).post(() -> event.send(listener));
        }
    }

    private final class Session implements DrmSession<T> {

        @Nullable final List<DrmInitData.SchemeData> schemeDatas;
        private int referenceCount;
        private volatile int state = STATE_OPENING;
        @Nullable private byte[] sessionId;
        @Nullable private T mediaCrypto;
        @Nullable private DrmSessionException error;
        @Nullable private byte[] keySetId;

        /**
         * The looper is ignored and each session opens and requests keys on a new thread, where
         * ExoPlayer opens on the playback thread and requests keys on a handler thread.
         */
        Session(Looper looper, @Nullable List<DrmInitData.SchemeData> schemeDatas) {

            this.schemeDatas = schemeDatas;
        }

        @Override
        public int getState() {
            return state;
        }

        @Nullable
        @Override
        public DrmSessionException getError() {
            return state == STATE_ERROR ? error : null;
        }

        @Nullable
        @Override
        public T getMediaCrypto() {
            return mediaCrypto;
        }

        @Nullable
        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return keySetId;
        }

        @Override
        public void acquire() {
            if (referenceCount++ == 0) {
                dispatch(DefaultDrmSessionEventListener::onDrmSessionAcquired);
                ExoMediaDrm<T> drm = exoMediaDrm;
                new Thread(() -> open(drm), "ExoPlayer:DrmSession").start();
            }
        }

        private void open(ExoMediaDrm<T> drm) {
            try {
                sessionId = drm.openSession();
                // No MediaCrypto is created, so getMediaCrypto always returns null, unlike
                // ExoPlayer, which builds one from the opened session.
                mediaCrypto = null;
                state = STATE_OPENED;
                if (offlineLicenseKeySetId != null && mode == MODE_PLAYBACK) {
                    // Keys are marked restored without calling restoreKeys on the DRM, and only in
                    // playback mode; ExoPlayer restores them in query mode as well.
                    keySetId = offlineLicenseKeySetId;
                    state = STATE_OPENED_WITH_KEYS;
                    dispatch(DefaultDrmSessionEventListener::onDrmKeysRestored);
                    return;
                }
                int keyType = mode == MODE_RELEASE ? ExoMediaDrm.KEY_TYPE_RELEASE
                        : mode == MODE_DOWNLOAD ? ExoMediaDrm.KEY_TYPE_OFFLINE : ExoMediaDrm.KEY_TYPE_STREAMING;
                byte[] scope = mode == MODE_RELEASE && offlineLicenseKeySetId != null ? offlineLicenseKeySetId : sessionId;
                ExoMediaDrm.KeyRequest request = drm.getKeyRequest(scope, schemeDatas, keyType, keyRequestParameters);
                byte[] response = callback.executeKeyRequest(uuid, request);
                keySetId = drm.provideKeyResponse(scope, response);
                state = STATE_OPENED_WITH_KEYS;
                dispatch(mode == MODE_RELEASE ? DefaultDrmSessionEventListener::onDrmKeysRemoved
                        : DefaultDrmSessionEventListener::onDrmKeysLoaded);
            } catch (Exception e) {
                // Every failure, including an unprovisioned device, goes straight to the error
                // state, where ExoPlayer would run provisioning first.
                error = new DrmSessionException(e);
                state = STATE_ERROR;
                dispatch(listener -> listener.onDrmSessionManagerError(e));
            }
        }

        @Override
        public void release() {
            if (--referenceCount == 0) {
                state = STATE_RELEASED;
                sessions.remove(this);
                if (sessionId != null && exoMediaDrm != null) {
                    exoMediaDrm.closeSession(sessionId);
                }
                dispatch(DefaultDrmSessionEventListener::onDrmSessionReleased);
            }
        }

    }
}
