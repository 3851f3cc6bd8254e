// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import android.os.Looper;

import androidx.annotation.Nullable;

public interface DrmSessionManager<T extends ExoMediaCrypto> {

    /** For content without protection: it gives no sessions. */
    DrmSessionManager<ExoMediaCrypto> DUMMY = new DrmSessionManager<ExoMediaCrypto>() {
        @Override
        public boolean canAcquireSession(DrmInitData drmInitData) {
            return false;
        }

        @Override
        public DrmSession<ExoMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
            // Throws at once, unlike ExoPlayer's DUMMY, which returns a session in the error state
            // holding an UnsupportedDrmException.
            throw new UnsupportedOperationException("No DRM session manager for protected content");
        }

        @Nullable
        @Override
        public Class<ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData) {
            return null;
        }
    };

    default void prepare() {
    }

    default void release() {
    }

    boolean canAcquireSession(DrmInitData drmInitData);

    @Nullable
    default DrmSession<T> acquirePlaceholderSession(Looper playbackLooper, int trackType) {
        return null;
    }

    DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData);

    @Nullable
    Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData);
}
