package com.bitmovin.player.download.manager.support;

/**
 * Tells the download manager whether the player licence is granted; downloads run only then.
 */
public interface LicenseProvider {
    boolean isLicensed();
}
