package uy.com.bralezo.app.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dto.Result;
import app.repository.models.Content;
import app.repository.models.ContentSetup;
import app.ui.base.IStateEvent;
import player.events.PlayerRequest;
import uy.com.bralezo.app.StartApp;
import uy.com.bralezo.app.TestApp;

/** A14: the setup request of a zapped-to channel, against the stand-in, and its retry on failure. */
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
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(1, events.size());
        return ((PlayerRequest.SetupRequest) events.get(0)).setup;
    }

    @Test
    public void aChannelSetupArrivesWithItsStream() throws InterruptedException {
        PlayerViewModel viewModel = new PlayerViewModel(RuntimeEnvironment.getApplication());
        Result<ContentSetup> result = requestSetup(viewModel, "ch-uno");
        assertTrue(result instanceof Result.Success);
        assertTrue(((Result.Success<ContentSetup>) result).data.url.startsWith("http"));
        assertEquals(PlayerViewModel.RELOAD_ATTEMPTS, viewModel.reloadAttempts);
    }

    @Test
    public void aFailedSetupIsRetriedBeforeItIsReported() throws InterruptedException {
        PlayerViewModel viewModel = new PlayerViewModel(RuntimeEnvironment.getApplication());
        Result<ContentSetup> result = requestSetup(viewModel, "vid-a");
        assertTrue(result instanceof Result.Failure);
        assertEquals(0, viewModel.reloadAttempts);
    }
}
