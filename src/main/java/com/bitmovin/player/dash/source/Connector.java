/*
 * Supplies the UTC time that UtcInjectingDashMediaSource uses for its DASH live timing. It reads
 * the time from the Reporter returned by DeficiencyServiceProvider for the wrapped service.
 */
package com.bitmovin.player.dash.source;

import android.os.SystemClock;

import com.bitmovin.player.ads.DeficiencyServiceProvider;
import com.bitmovin.player.service.reporter.Reporter;

public final class Connector implements UtcInjectingDashMediaSource.DashMediaSourceTimeDelegate {
    private final Reporter clockSynchronizationService;

    public Connector(Reporter clockSynchronizationService) {
        this.clockSynchronizationService = clockSynchronizationService;
    }

    @Override
    public boolean isLocalClockOnly() {
        // Returning false makes UtcInjectingDashMediaSource put its injection scheme into each
        // loaded manifest, so this delegate's timestamp is used only through that injected
        // element.
        return false;
    }

    @Override
    public long getUtcTimestampMs() {
        Reporter deficiencyReporter = DeficiencyServiceProvider.getOrNull(clockSynchronizationService);
        // Without a reporter, fall back to the wall-clock time of device boot.
        return deficiencyReporter != null ? deficiencyReporter.getUtcTimestampMs() : System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
