/*
 * Live timing from the device clock. The constructor takes an event bus and a configuration
 * service but keeps neither.
 */
package com.bitmovin.player.service.reporter;

import android.os.SystemClock;

import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.config.ConfigService2;

/**
 * Live timing from the device clock.
 */
public class ReporterImpl extends BasePlayer2 implements Reporter {
    public ReporterImpl(EventBus eventBus, ConfigService2 configService) {
    }

    @Override
    public long getUtcTimestampMs() {
        // The current wall time minus the time since boot gives the wall time at boot; for
        // example, 1,000,000 − 400 = 999,600 ms. The result moves if the device clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
