/*
 * Runs one license check each time it is started. It fills a LicenseRequest from the
 * configuration, waits a configured delay on the main thread, then hands the request to
 * LicenseClient. The shared callback sets licenseState to GRANTED or DENIED. On a grant it
 * dispatches a license-validated event; on a denial it emits an error. The state starts as
 * PENDING. If the license URL cannot be parsed, no client exists and the state never leaves
 * PENDING.
 */
package com.bitmovin.player.licensing;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.LicenseValidatedEvent;
import com.bitmovin.player.api.event.listener.OnLicenseValidatedListener;
import com.bitmovin.player.model.licensing.AnalyticsLicenseData;
import com.bitmovin.player.model.licensing.LicenseData;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Executes licensing requests.
 */
public class LicenseManager extends BasePlayer2 implements LicensedComponent {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LicenseManager.class);

    private EventBus eventEmitter;
    private DeficiencyService errorEmitter;
    private ConfigService2 playbackConfig;
    private LicenseClient licenseClient;
    /**
     * A single request object is reused; start overwrites its domain, key and version each time.
     */
    private LicenseRequest analytics;
    private LicenseState licenseState;

    private LicenseCallback licenseCallback = new LicenseCallback() {
        @Override
        public void onLicenseResult(LicenseResponse licenseResponse) {
            // Results that arrive after stop are ignored and leave licenseState unchanged.
            if (!isRunning()) {
                return;
            }

            if (licenseResponse.isGranted()) {
                licenseState = LicenseState.GRANTED;

                // For a grant produced locally after an HTTP error, getAnalytics returns null,
                // because only a parsed server body sets that field.
                AnalyticsLicenseData analyticsLicenseData = new AnalyticsLicenseData(licenseResponse.getAnalytics());
                LicenseData licenseData = new LicenseData(analyticsLicenseData);

                eventEmitter.dispatchEvent(OnLicenseValidatedListener.class, new LicenseValidatedEvent(licenseData));
            } else {
                licenseState = LicenseState.DENIED;

                // Only emit the error while the error emitter is active.
                if (!errorEmitter.isRunning()) return;

                // Emits error code 1016 with the response message. After a cancellation that
                // message is "License request was cancelled"; after a null key it is "Invalid
                // license key".
                errorEmitter.emitError(1016, licenseResponse.getMessage(), new String[0]);
            }
        }
    };

    public LicenseManager(EventBus eventEmitter, ConfigService2 playbackConfig, DeficiencyService errorEmitter) {
        this.eventEmitter = eventEmitter;
        this.playbackConfig = playbackConfig;
        this.errorEmitter = errorEmitter;
        this.licenseState = LicenseState.PENDING;

        analytics = new LicenseRequest();

        try {
            licenseClient = new LicenseClient(new URL(playbackConfig.getLicenseUrl()), playbackConfig.getTimeout());
        } catch (MalformedURLException e) {
            // With no client, start returns before super.start() and stop skips the cancel, so no
            // request is ever sent.
            licenseClient = null;
            logger.error("Could not initialize licensing service", e);
        }
    }

    @Override
    public void start() {
        if (licenseClient == null) return;

        super.start();

        // The shorter of the two delays wins. For example, a licensing delay of 5000 ms and
        // getDelaySeconds() of 2.5 give min(5000, 2500) = 2500 ms.
        int delayMs = Math.min(
                playbackConfig.getPlayerConfiguration().getLicensingConfiguration().getDelay(),
                (int) (playbackConfig.getDelaySeconds() * 1000.0)
        );

        analytics.setDomain(playbackConfig.getDomain());
        analytics.setKey(playbackConfig.getKey());
        analytics.setVersion("2.51.0");

        // Posting to the main looper means requestLicense, and with it AsyncTask.execute, runs on
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stop during the delay prevents the request; the posted runnable itself is not
                // removed, so this check is what suppresses it.
                if (!isRunning()) {
                    return;
                }

                licenseClient.requestLicense(licenseCallback, analytics);
            }
        }, delayMs);
    }

    /**
     * Cancels the running license request.
     */
    @Override
    public void stop() {
        // Cancels any in-flight request; the resulting denial goes through the callback, which
        // applies it only while the manager still reports running.
        if (licenseClient != null) {
            licenseClient.cancel();
        }

        super.stop();
    }

    @Override
    public LicenseState getLicenseState() {
        return licenseState;
    }
}
