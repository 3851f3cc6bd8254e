/*
 * Wraps an ExoPlayer DefaultDrmSessionManager and passes every call through. It also records each
 * session handed out by acquireSession, so releaseSessions can free them all at once before
 * releasing the wrapped manager. Placeholder sessions are passed through without being tracked.
 */
package com.bitmovin.player;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

import java.util.ArrayList;
import java.util.List;

public final class SessionTrackingDrmSessionManager implements DrmSessionManager<ExoMediaCrypto> {

    private final DefaultDrmSessionManager<ExoMediaCrypto> delegate;

    /**
     * Holds one entry per acquireSession call, so a session acquired twice appears twice and is
     * released twice.
     */
    private final List<DrmSession<ExoMediaCrypto>> sessions;

    public SessionTrackingDrmSessionManager(DefaultDrmSessionManager<ExoMediaCrypto> manager) {
        delegate = manager;
        sessions = new ArrayList<>();
    }

    public final void releaseSessions() {
        for (DrmSession<ExoMediaCrypto> session : sessions) {
            session.release();
        }
        // Clearing keeps a later call from releasing the same sessions again.
        sessions.clear();
        delegate.release();
    }

    @Override
    public DrmSession<ExoMediaCrypto> acquirePlaceholderSession(Looper playbackLooper, int trackType) {
        return delegate.acquirePlaceholderSession(playbackLooper, trackType);
    }

    @Override
    public DrmSession<ExoMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        DrmSession<ExoMediaCrypto> session = delegate.acquireSession(playbackLooper, drmInitData);
        // The wrapper takes and keeps an extra reference, so the session stays held until
        // releaseSessions drops it.
        session.acquire();
        sessions.add(session);
        return session;
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        return delegate.canAcquireSession(drmInitData);
    }

    @Override
    @Nullable
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData) {
        return delegate.getExoMediaCryptoType(drmInitData);
    }

    @Override
    public void prepare() {
        delegate.prepare();
    }

    @Override
    public void release() {
        delegate.release();
    }
}
