/*
 * Groups licence data. The only part it holds is the AnalyticsLicenseData passed to its
 * constructor.
 */
package com.bitmovin.player.model.licensing;

public class LicenseData {
    private final AnalyticsLicenseData analytics;

    public LicenseData(AnalyticsLicenseData analytics) {
        this.analytics = analytics;
    }

    public AnalyticsLicenseData getAnalytics() {
        return analytics;
    }
}
