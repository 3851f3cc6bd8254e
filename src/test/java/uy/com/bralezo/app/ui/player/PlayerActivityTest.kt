package uy.com.bralezo.app.ui.player

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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

/** A13: the player screen with a channel's setup, up to the licence refusal (error 1016) that stops the player. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun standIn() = StartApp.pointAtStandIns()
    }

    @After
    fun requestsEnded() = TestApp.requestsEnded()

    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun buildsThePlayerOfTheSetupHidesTheToolbarTracesAndStopsAtTheLicenceRefusal() {
        val licensing = LicensingServer().start()
        try {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
            runBlocking { CdsConfigurationManager.updateConfigurations() }
            // The preview's play opens the player with the setup of its channel.
            val preview = Robolectric.buildActivity(VelvaTiaActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), VelvaTiaActivity::class.java).putExtra("channelId", "ch-uno")).setup().get()
            TestApp.until { preview.channel != null }
            preview.binding.playerControls.playButton.performClick()
            TestApp.until { shadowOf(preview).peekNextStartedActivity() != null }
            val intent = shadowOf(preview).nextStartedActivity
            val setup = intent.getSerializableExtra("setup") as ContentSetup
            val log = mutableListOf<String>()
            val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).create()
            val screen = controller.get()
            // The page's player is watched from the page's start on, before its licence answer.
            screen.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    val player = ((f as PlayerFragment).binding.videoContainer.getChildAt(0) as BitmovinPlayerView).player!!
                    player.addEventListener(OnSourceLoadedListener { log += "loaded " + it.sourceItem.hlsSource.url })
                    player.addEventListener(OnErrorListener { log += "error " + it.code })
                }
            }, false)
            controller.start().postCreate(null).resume().visible()
            assertTrue(screen.supportActionBar!!.isShowing)
            TestApp.until { screen.currentPlayerFragment != null }
            val page = screen.currentPlayerFragment!!
            assertEquals("ch-uno", page.selectedContent.publicId)
            val player = (page.binding.videoContainer.getChildAt(0) as BitmovinPlayerView).player!!

            // The page requests its setup after the zapping debounce and hands it to the player, which the licence
            // refusal (no key here) has stopped already: the source is not loaded.
            for (i in 0 until 100) {
                if (page.setupLoaded) break
                looper.idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            assertTrue(page.setupLoaded)
            assertEquals(listOf("error 1016"), log)
            assertEquals(null, player.config.sourceConfiguration?.firstSourceItem)

            // The toolbar hides 5 s after the start and shows again on a touch.
            looper.idleFor(Duration.ofSeconds(5))
            assertFalse(screen.supportActionBar!!.isShowing)
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            assertTrue(screen.supportActionBar!!.isShowing)

            // A pause trace of the page reaches the tracking host with the setup's trace data.
            val events = CdsStandInServer.shared.events
            val before = synchronized(events) { events.size }
            page.playerHelper!!.sendTrace("pause")
            for (i in 0 until 100) {
                if (synchronized(events) { events.size } > before) break
                looper.idle()
                Thread.sleep(20)
            }
            val trace = synchronized(events) { events.last() }
            assertEquals(listOf("pause", setup.url, "1"), listOf(trace["accion"], trace["playback_url"], trace["content_id"]))
            // The completed pause trace lets the page request its setup again; that request ends before the screen closes.
            page.setupLoaded = false
            for (i in 0 until 100) {
                if (page.setupLoaded) break
                looper.idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            controller.pause().stop().destroy()
        } finally {
            licensing.stop()
        }
    }
}
