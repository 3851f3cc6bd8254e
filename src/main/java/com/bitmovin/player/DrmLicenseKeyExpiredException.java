package com.bitmovin.player;

/**
 * The stored DRM licence of offline content has expired or is missing.
 */
public class DrmLicenseKeyExpiredException extends Exception {
    public DrmLicenseKeyExpiredException() {
    }

    public DrmLicenseKeyExpiredException(String message) {
        super(message);
    }
}
