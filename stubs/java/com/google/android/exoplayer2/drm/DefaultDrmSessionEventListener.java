// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
    default void onDrmSessionAcquired() {
    }

    default void onDrmKeysLoaded() {
    }

    default void onDrmSessionManagerError(Exception error) {
    }

    default void onDrmKeysRestored() {
    }

    default void onDrmKeysRemoved() {
    }

    default void onDrmSessionReleased() {
    }
}
