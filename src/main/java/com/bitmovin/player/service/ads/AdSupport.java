/*
 * Checks for the IMA SDK by loading its factory class by name. A missing class gives false instead
 * of an error.
 */
package com.bitmovin.player.service.ads;

/**
 * Ads play only when the IMA SDK is on the class path; the player depends on it optionally.
 */
public final class AdSupport {
    private AdSupport() {
    }

    public static boolean isAvailable() {
        try {
            Class.forName("com.google.ads.interactivemedia.v3.api.ImaSdkFactory");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
