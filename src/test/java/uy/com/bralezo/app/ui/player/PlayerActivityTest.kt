/*
 * Robolectric test of PlayerActivity, entered through a real preview: previewPlay() opens
 * VelvaTiaActivity for ch-uno, presses play and returns the intent that carries the ContentSetup.
 * The companion's helpers are shared with PlayerSetupTest. player() takes the BitmovinPlayer out
 * of a PlayerFragment's view, and bus() reaches its private event bus by reflection to post play
 * and pause events. pauses() filters the tracking events the CdsStandInServer recorded, and idle()
 * advances the main looper in 0.1 s steps. The single test walks one screen through its setup
 * load, toolbar timing, pause traces and audio focus, with a LicensingServer running throughout.
 */
package uy.com.bralezo.app.ui.player

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.ui.base.IStateEvent
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.core.event.EventBus
import app.config.CdsConfigurationManager
import app.repository.models.ContentSetup
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import kotlinx.coroutines.runBlocking
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity
import licensing.LicensingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.cds.CdsStandInServer
import uy.com.bralezo.app.StartApp
import uy.com.bralezo.app.TestApp
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.time.Duration

/** The player screen with a channel's setup, up to the licence refusal (error 1016) that stops the player. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun standIn() = StartApp.pointAtStandIns()

        /** The preview of ch-uno, its play pressed: the intent that opens the player screen with the channel's setup. */
        @JvmStatic
        fun previewPlay(): Intent {
            // Robolectric's SystemClock is set to the real wall time, so code reading it sees the
            // current day.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
            // runBlocking waits for the configuration to load before the preview is built.
            runBlocking { CdsConfigurationManager.updateConfigurations() }
            val preview = Robolectric.buildActivity(VelvaTiaActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), VelvaTiaActivity::class.java).putExtra("channelId", "ch-uno")).setup().get()
            // Waits first for the channel to load, then for play to start an activity; peeking
            // leaves the intent for nextStartedActivity to take.
            TestApp.until { preview.channel != null }
            preview.binding.playerControls.playButton.performClick()
            TestApp.until { shadowOf(preview).peekNextStartedActivity() != null }
            return shadowOf(preview).nextStartedActivity
        }

        @JvmStatic
        fun player(page: PlayerFragment) = (page.binding.videoContainer.getChildAt(0) as BitmovinPlayerView).player!!

        /** The player's own event bus, to post the events it would send while playing. */
        @JvmStatic
        fun bus(player: BitmovinPlayer) =
            BitmovinPlayer::class.java.getDeclaredField("eventBus").apply { isAccessible = true }.get(player) as EventBus

        /** The pause traces the tracking host heard. */
        @JvmStatic
        fun pauses() = CdsStandInServer.shared.events.let { synchronized(it) { it.filter { e -> e["accion"] == "pause" } } }

        /** Runs the main looper up to [seconds] ahead in steps of 0.1 s, with time for the stand-ins' answers, until [done]. */
        @JvmStatic
        fun idle(seconds: Int, done: () -> Boolean = { false }) {
            // Gives seconds * 10 steps of 100 ms looper time, each with a 20 ms real sleep for
            // server threads; done() is checked before each step, and a timeout returns without
            // failing, so callers assert on their own.
            for (i in 0 until seconds * 10) {
                if (done()) return
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
    }

    @After
    fun requestsEnded() = TestApp.requestsEnded()

    /**
     * A getter, so each use takes the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun buildsThePlayerOfTheSetupHidesTheToolbarTracesAndStopsAtTheLicenceRefusal() {
        // Started before the try and stopped in finally, so a failed assert still stops it.
        val licensing = LicensingServer().start()
        try {
            val intent = previewPlay()
            val setup = intent.getSerializableExtra("setup") as ContentSetup
            val log = mutableListOf<String>()
            // Only create() runs here, so the lifecycle callback is registered before any fragment
            // resumes.
            val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).create()
            val screen = controller.get()
            // The page's player is watched from the page's start on, before its licence answer.
            screen.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    // Listeners record loaded URLs and error codes into log, which later must hold
                    // only error 1016.
                    val player = ((f as PlayerFragment).binding.videoContainer.getChildAt(0) as BitmovinPlayerView).player!!
                    player.addEventListener(OnSourceLoadedListener { log += "loaded " + it.sourceItem.hlsSource.url })
                    player.addEventListener(OnErrorListener { log += "error " + it.code })
                }
            }, false)
            // The rest of the lifecycle runs now; the action bar shows at first.
            controller.start().postCreate(null).resume().visible()
            assertTrue(screen.supportActionBar!!.isShowing)
            TestApp.until { screen.currentPlayerFragment != null }
            val page = screen.currentPlayerFragment!!
            assertEquals("ch-uno", page.selectedContent.publicId)
            val player = player(page)

            // The page requests its setup after the zapping debounce, the progress bar showing meanwhile, and hands it to
            // the player, which the licence refusal (no key here) has stopped already: the source is not loaded.
            page.binding.executePendingBindings()
            // Pending bindings run first, so the progress bar's visibility reflects the page's
            // state.
            assertEquals(View.VISIBLE, page.binding.progressBar.visibility)
            // idle does not fail on timeout, so setupLoaded is asserted next.
            idle(10) { page.setupLoaded }
            assertTrue(page.setupLoaded)
            assertEquals(listOf("error 1016"), log)
            // No first source item, so the player never received the setup's source.
            assertEquals(null, player.config.sourceConfiguration?.firstSourceItem)

            // The toolbar hides 5 s after the start, and 5 s after the latest touch: touches at 0 s and 3 s keep it until 8 s.
            looper.idleFor(Duration.ofSeconds(5))
            assertFalse(screen.supportActionBar!!.isShowing)
            // Timeline from resume: hidden at 5 s; touches at 5 s and 8 s; still shown at 12 s;
            // hidden by 13 s, 5 s after the second touch.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            looper.idleFor(Duration.ofSeconds(3))
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            looper.idleFor(Duration.ofSeconds(4))
            assertTrue(screen.supportActionBar!!.isShowing)
            looper.idleFor(Duration.ofSeconds(1))
            assertFalse(screen.supportActionBar!!.isShowing)

            // A paused event on the page's player sends a pause trace with the setup's trace data, and the pause timer
            // another 10 s later; neither requests the loaded setup again.
            val requests = mutableListOf<IStateEvent>()
            // observeForever delivers the current value at once, so the list is cleared to count
            // only new emissions.
            page.viewModelDelegate.value.liveData.observeForever { requests += it }
            requests.clear()
            // Pauses are counted from before, because the server's event list also holds earlier
            // tests' traces.
            val before = pauses().size
            // Posted straight on the player's bus, as if the player had paused at position 0.
            bus(player).dispatchEvent(OnPausedListener::class.java, PausedEvent(0.0))
            idle(5)
            val trace = pauses().last()
            assertEquals(listOf("pause", setup.url, "1"), listOf(trace["accion"], trace["playback_url"], trace["content_id"]))
            // After 5 s there is one trace and no setup request; after 8 s more, 13 s in and past
            // the 10 s timer, there is a second trace and still none.
            assertEquals(listOf(1, 0), listOf(pauses().size - before, requests.size))
            idle(8)
            assertEquals(listOf(2, 0), listOf(pauses().size - before, requests.size))

            // Playing takes the audio focus from other apps; leaving the screen gives it back.
            bus(player).dispatchEvent(OnPlayListener::class.java, PlayEvent(0.0))
            idle(1)
            val audio = shadowOf(screen.getSystemService(AudioManager::class.java))
            controller.pause().stop().destroy()
            assertEquals(audio.lastAudioFocusRequest.audioFocusRequest, audio.lastAbandonedAudioFocusRequest)
        } finally {
            licensing.stop()
        }
    }
}
