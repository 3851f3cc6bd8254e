/*
 * Tests PlayerViewModel's setup request for one content, and zapping between channels on the
 * player screen, using PlayerActivityTest's helpers for the preview intent, the looper, the
 * player's event bus and the pause traces. requestSetup() observes the view model's LiveData, asks
 * for a setup, waits for exactly one event and returns its result. A success leaves reloadAttempts
 * at RELOAD_ATTEMPTS, while a failure reaches the observer only once the count is down to 0. The
 * swipe test signs ana in through AccountHandler and undoes that, together with the content
 * session and the licensing server, in its finally.
 */
package uy.com.bralezo.app.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dto.Result;
import app.repository.models.Content;
import app.repository.models.ContentSetup;
import app.ui.base.IStateEvent;
import auth.state.AuthorizationResult;
import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import licensing.LicensingServer;
import player.events.PlayerRequest;
import uy.com.bralezo.app.StartApp;
import uy.com.bralezo.app.TestApp;
import uy.com.bralezo.app.authorization.AccountHandler;
import uy.com.tordevel.cds.api.ApiUsers;
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

/** The setup request of a zapped-to channel, against the stand-in, and its retry on failure; zapping on the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSetupTest {

    @BeforeClass
    public static void standIns() {
        StartApp.pointAtStandIns();
    }

    @After
    public void requestsEnded() {
        TestApp.requestsEnded();
    }

    private static Result<ContentSetup> requestSetup(PlayerViewModel viewModel, String publicId) throws InterruptedException {
        List<IStateEvent> events = new ArrayList<>();
        viewModel.getLiveData().observeForever(events::add);
        viewModel.requestSetup(new Content(publicId, "", 1, "", publicId, "CANAL", 1));
        // At most 200 rounds of 25 ms real sleep and 250 ms looper time, stopping at the first
        // event, so the view model's retries fit inside the window.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Exactly one event, so retries must not emit intermediate results.
        assertEquals(1, events.size());
        // The event is cast to SetupRequest, whose setup field holds the result.
        return ((PlayerRequest.SetupRequest) events.get(0)).setup;
    }

    @Test
    public void aChannelSetupArrivesWithItsStream() throws InterruptedException {
        PlayerViewModel viewModel = new PlayerViewModel(RuntimeEnvironment.getApplication());
        Result<ContentSetup> result = requestSetup(viewModel, "ch-uno");
        assertTrue(result instanceof Result.Success);
        assertTrue(((Result.Success<ContentSetup>) result).data.url.startsWith("http"));
        // No retry was spent, so the count is still at its start value.
        assertEquals(PlayerViewModel.RELOAD_ATTEMPTS, viewModel.reloadAttempts);
    }

    @Test
    public void aFailedSetupIsRetriedBeforeItIsReported() throws InterruptedException {
        PlayerViewModel viewModel = new PlayerViewModel(RuntimeEnvironment.getApplication());
        Result<ContentSetup> result = requestSetup(viewModel, "vid-a");
        assertTrue(result instanceof Result.Failure);
        // Every retry was spent before the Failure was reported.
        assertEquals(0, viewModel.reloadAttempts);
    }

    @Test
    public void aSwipeLoadsTheNextChannelAtOnceOrOnThePauseTraceOfAPlayingPageLeftWhichThenSendsNoMore() throws Exception {
        // Started before the try and stopped in its finally.
        LicensingServer licensing = new LicensingServer().start();
        // ana's package holds ch-dos.
        AccountHandler.instance.saveAuthInfo(new AuthorizationResult() {
            public String getUserId() { return "ana"; }
            public String getClient() { return "lua"; }
        });
        try {
            // The preview intent carries ch-uno's setup, so ch-uno's page opens first.
            ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, PlayerActivityTest.previewPlay()).setup();
            PlayerActivity screen = controller.get();
            // Short-circuits while no page exists yet, then waits for the page's setup to load.
            PlayerActivityTest.idle(10, () -> screen.currentPlayerFragment != null && screen.currentPlayerFragment.setupLoaded);
            PlayerFragment uno = screen.currentPlayerFragment;
            // Later slices skip traces recorded before this point.
            int pauses = PlayerActivityTest.pauses().size();
            // The user paused ch-uno (its player refused by the licence check) and swipes: ch-dos loads after the debounce.
            PlayerActivityTest.bus(PlayerActivityTest.player(uno)).dispatchEvent(OnPausedListener.class, new PausedEvent(0));
            // Page 1 of the pager is ch-dos.
            screen.binding.viewPager.setCurrentItem(1);
            // Waits until the current page is no longer uno and has loaded its setup.
            PlayerActivityTest.idle(10, () -> screen.currentPlayerFragment != uno && screen.currentPlayerFragment.setupLoaded);
            PlayerFragment dos = screen.currentPlayerFragment;
            assertEquals("ch-dos", dos.selectedContent.publicId);
            assertTrue(dos.setupLoaded);

            // ch-dos plays and is left: ch-uno waits for its pause trace, then loads.
            BitmovinPlayer player = PlayerActivityTest.player(dos);
            // ch-dos is marked playing before going back, so leaving it must wait for its pause
            // trace.
            PlayerActivityTest.bus(player).dispatchEvent(OnPlayListener.class, new PlayEvent(0));
            screen.binding.viewPager.setCurrentItem(0);
            PlayerActivityTest.idle(3, () -> false);
            // After 3 s ch-uno's page is current again but its setup is still held back.
            assertSame(uno, screen.currentPlayerFragment);
            assertFalse(uno.setupLoaded);
            // The pause on ch-dos's player releases the wait, after which ch-uno loads.
            PlayerActivityTest.bus(player).dispatchEvent(OnPausedListener.class, new PausedEvent(0));
            PlayerActivityTest.idle(10, () -> uno.setupLoaded);
            assertTrue(uno.setupLoaded);

            // The pages left sent one pause trace each, with their own setups (ch-dos's player had its own), none after.
            PlayerActivityTest.idle(11, () -> false);
            List<String> ids = new ArrayList<>();
            for (Map<String, String> trace : PlayerActivityTest.pauses().subList(pauses, PlayerActivityTest.pauses().size())) {
                ids.add(trace.get("content_id"));
            }
            // One trace per page left, in order: ch-uno's first, then ch-dos's.
            assertEquals(List.of("1", "2"), ids);
            controller.pause().stop().destroy();
        } finally {
            // The next tests start signed out: ana's content session ends.
            AccountHandler.instance.clear();
            TestApp.requestsEnded();
            // AccountHandler is cleared and requests end before the content session closes.
            ApiUsers.INSTANCE.endSession(5, 6);
            licensing.stop();
        }
    }
}
