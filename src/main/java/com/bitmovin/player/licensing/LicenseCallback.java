/*
 * Receives the final outcome of a single license request from LicenseClient.
 */
package com.bitmovin.player.licensing;

public interface LicenseCallback {
    void onLicenseResult(LicenseResponse licenseResponse);
}
