/*
 * Robolectric tests of VelvaTiaActivity, the channel preview, with the app pointed at the servers
 * once and the configuration loaded before each test. preview() opens the screen for a channel id
 * and waits until the programme list has its adapter, and programmes() counts that adapter's
 * items. The tests check the channel's title, description and day tabs, the empty view for a day
 * without programmes, and what play does: open PlayerActivity with the setup, or show the
 * restriction or sessions dialog.
 */
package uy.com.bralezo.app.ui.preview

import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.config.CdsConfigurationManager
import app.repository.models.ContentSetup
import app.velvatia.ui.PreviewRequestState
import app.velvatia.ui.PreviewViewModel
import auth.state.AuthorizationResult
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.cds.CdsStandInServer
import uy.com.bralezo.app.StartApp
import uy.com.bralezo.app.TestApp
import uy.com.bralezo.app.authorization.AccountHandler
import uy.com.bralezo.app.ui.player.PlayerActivity
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class VelvaTiaActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun standIn() = StartApp.pointAtStandIns()
    }

    @After
    fun requestsEnded() = TestApp.requestsEnded()

    @Before
    fun configuration() {
        // SystemClock gets the real wall time, which today's programme count below depends on.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        runBlocking { CdsConfigurationManager.updateConfigurations() }
    }

    private fun preview(channelId: String): VelvaTiaActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), VelvaTiaActivity::class.java).putExtra("channelId", channelId)
        // The adapter is set only once the programmes arrive, so each preview waits for it.
        return Robolectric.buildActivity(VelvaTiaActivity::class.java, intent).setup().get().also { preview ->
            TestApp.until { preview.binding.channelList.adapter != null }
        }
    }

    private fun VelvaTiaActivity.programmes() = binding.channelList.adapter!!.itemCount

    @Test
    fun showsTheChannelAndItsProgrammesByDay() {
        val preview = preview("ch-uno")
        assertEquals("Canal Uno", preview.binding.playerControls.channelTitle.text.toString())
        assertEquals("Noticias y deportes", preview.binding.playerControls.description.text.toString())
        val tabs = preview.binding.tabs
        assertEquals(4, tabs.tabCount)
        assertEquals("Hoy", tabs.getTabAt(0)!!.text)
        // minute is the current minute of the day; at 13:30 it is 810, only 1439 is greater, so
        // one programme is expected on today's tab.
        val minute = Calendar.getInstance().run { get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) }
        val remaining = listOf(12 * 60, 23 * 60 + 59).count { it > minute }
        assertEquals(remaining, preview.programmes())

        // The third tab's day is expected to show two programmes, loaded after the tab is
        // selected.
        tabs.getTabAt(2)!!.select()
        TestApp.until { preview.programmes() == 2 }
        assertEquals(2, preview.programmes())
        assertEquals(View.VISIBLE, preview.binding.channelList.visibility)
    }

    @Test
    fun dayWithoutProgrammesShowsTheEmptyView() {
        val preview = preview("ch-uno")
        // The same ViewModelProvider scope returns the screen's own view model, so posting an
        // empty EpgsLoaded drives the empty case.
        ViewModelProvider(preview)[PreviewViewModel::class.java].epgsLiveData.value = PreviewRequestState.EpgsLoaded(emptyList())
        TestApp.until { preview.binding.emptyMessage.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, preview.binding.emptyMessage.visibility)
        assertEquals(View.GONE, preview.binding.channelList.visibility)
    }

    @Test
    fun playOpensThePlayerWithTheSetupOrShowsTheRestrictionAndSessionsDialogs() {
        val preview = preview("ch-uno")
        preview.binding.playerControls.playButton.performClick()
        TestApp.until { shadowOf(preview).peekNextStartedActivity() != null }
        val player = shadowOf(preview).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // The setup passed to the player carries the channel's stream URL.
        assertEquals("http://127.0.0.1/uno.m3u8", (player.getSerializableExtra("setup") as ContentSetup).url)

        val restricted = preview("ch-dos")
        restricted.binding.playerControls.playButton.performClick()
        // Play on ch-dos opens a dialog instead of the player.
        TestApp.until { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Contenido restringido", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // beto may hold one session, and another device holds it when he signs in here.
        val server = CdsStandInServer.shared
        server.sessions["other-device"] = JsonObject().apply { addProperty("user", "beto") }
        AccountHandler.instance.saveAuthInfo(object : AuthorizationResult {
            override val userId = "beto"
            override val client = "lua"
        })
        try {
            preview.binding.playerControls.playButton.performClick()
            // The restriction dialog is still the latest, so the wait is for a dialog with another
            // title.
            TestApp.until { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title != "Contenido restringido" }
            assertEquals("Demasiadas sesiones", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        } finally {
            // Runs in finally, so later tests see neither beto's other session nor his account.
            server.sessions.remove("other-device")
            AccountHandler.instance.clear()
        }
    }
}
