/*
 * Runs the licence check and impression tracking against a local LicensingServer. Each is wired to
 * an EventDispatcher on the main looper and a StorageManager that holds a default
 * PlayerConfiguration. The licence test supplies a key through a system property, starts
 * SessionManager2 and LicenseManager, and waits for the refusal to arrive as an error event. The
 * impression test dispatches a source-loaded event and then a playing event, and waits until the
 * server records an impression. Both tests drive the main looper by hand, because work posted to
 * it runs only when the test idles it.
 */
package com.bitmovin.player.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.core.event.EventDispatcher;
import com.bitmovin.player.core.impression.ImpressionTracker;
import com.bitmovin.player.service.config.StorageManager;
import com.bitmovin.player.service.deficiency.SessionManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import licensing.LicensingServer;

/**
 * The licence check and the impression, through the player's event bus, config and deficiency
 * services, against the stand-in licensing server.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingTest {
    private LicensingServer server;
    private Context context;
    private EventDispatcher eventBus;
    private StorageManager configService;

    @Before
    public void setUp() throws Exception {
        // start() returns the server itself, which is kept so tearDown can stop it.
        server = new LicensingServer().start();
        context = RuntimeEnvironment.getApplication();
        eventBus = new EventDispatcher(new Handler(Looper.getMainLooper()));
        eventBus.start();
        configService = new StorageManager(context, eventBus);
        configService.start();
        configService.setPlayerConfiguration(new PlayerConfiguration());
    }

    @After
    public void tearDown() {
        // The key is a process-wide system property, so it is cleared after each test to stop it
        // carrying into the next one.
        System.clearProperty("bitmovin.license.key");
        server.stop();
    }

    @Test
    public void refusedLicenceReachesTheListenersAsError1016() {
        // This key must appear in the licence request body the server records, as checked at the
        // end of the test.
        System.setProperty("bitmovin.license.key", "some-key");
        SessionManager2 deficiencyService = new SessionManager2(context, eventBus);
        deficiencyService.start();
        List<ErrorEvent> errors = new ArrayList<>();
        eventBus.addEventListener((OnErrorListener) errors::add);

        LicenseManager licenseManager = new LicenseManager(eventBus, configService, deficiencyService);
        licenseManager.start();
        // Waits for the first error event. The code 1016 and the DENIED state are the results of
        // the server refusing the licence.
        runMainLooperUntil(() -> !errors.isEmpty());

        assertEquals(1016, errors.get(0).getCode());
        assertEquals(LicenseState.DENIED, licenseManager.getLicenseState());
        assertTrue(server.licenseRequests.get(0).contains("\"key\":\"some-key\""));
    }

    @Test
    public void playingSendsAnImpressionToItsServer() {
        ImpressionTracker tracker = new ImpressionTracker(eventBus, configService,
                context.getSharedPreferences("impressions", Context.MODE_PRIVATE));
        tracker.start();

        // The source-loaded event is dispatched before the playing event. The test waits only for
        // the server to record an impression.
        eventBus.dispatchEvent(OnSourceLoadedListener.class, new SourceLoadedEvent(new SourceItem("http://localhost/a.mpd")));
        eventBus.dispatchEvent(OnPlayingListener.class, new PlayingEvent(0));
        runMainLooperUntil(() -> !server.impressions.isEmpty());

        assertEquals(1, server.impressions.size());
        // The impression names the app's package as its domain.
        assertTrue(server.impressions.get(0).contains("\"domain\":\"" + context.getPackageName() + "\""));
    }

    /**
     * Polls the condition for up to 10 seconds. It idles the main looper both before and after
     * each 20 ms sleep, so work posted during the sleep also runs. On timeout it returns quietly
     * and leaves the following assertions to fail.
     */
    private static void runMainLooperUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
