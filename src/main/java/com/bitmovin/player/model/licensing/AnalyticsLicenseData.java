/*
 * Holds the single key string of the analytics part of LicenseData, returned unchanged.
 */
package com.bitmovin.player.model.licensing;

public class AnalyticsLicenseData {
    private final String key;

    public AnalyticsLicenseData(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
