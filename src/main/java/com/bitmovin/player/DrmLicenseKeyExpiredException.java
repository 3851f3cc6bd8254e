/*
 * Keeps its own message field and returns it from getMessage, so the text never depends on what
 * PlayerException stores. The no-argument form supplies a fixed default.
 */
package com.bitmovin.player;

/**
 * The stored DRM licence of offline content has expired or is missing.
 */
public class DrmLicenseKeyExpiredException extends PlayerException {
    private final String message;

    public DrmLicenseKeyExpiredException() {
        this("The offline DRM licence has expired.");
    }

    public DrmLicenseKeyExpiredException(String message) {
        // The cast selects PlayerException's Throwable constructor and passes no cause.
        super((Throwable) null);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
