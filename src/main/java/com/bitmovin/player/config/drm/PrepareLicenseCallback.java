package com.bitmovin.player.config.drm;

/**
 * Callback that takes a license byte array and returns the bytes to use in its place.
 */
public interface PrepareLicenseCallback {
    byte[] prepareLicense(byte[] license);
}
