/*
 * Tests the home screen against the local content server. It covers banner pages and their dot
 * tabs, the channel row and its taps, a new fetch after a failed one, and the fallbacks when
 * banners or channels are missing. Before each test the remote configuration is loaded. home then
 * builds the activity while holding the client's request lock through create and start, and waits
 * until the channel row and first banner are ready. After each test it waits for content requests
 * to end.
 */
package uy.com.bralezo.app.ui.home

import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.config.CdsConfigurationManager
import app.repository.models.Banner
import app.ui.epg.EpgRequestData
import app.ui.home.ChannelAdapter
import app.ui.home.HomeRequestData
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.client.player.app.repository.local.Cache
import uy.com.bralezo.app.config.models.CdsConfigValues
import uy.com.bralezo.app.StartApp
import uy.com.bralezo.app.TestApp
import uy.com.bralezo.app.ui.epg.EpgActivity
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity
import uy.com.tordevel.cds.CdsRequestHandler

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun standIn() = StartApp.pointAtStandIns()
    }

    @After
    fun requestsEnded() = TestApp.requestsEnded()

    @Before
    fun configuration() {
        // runBlocking ensures the configuration, which holds the list ids the screen fetches, is
        // loaded before any activity starts.
        runBlocking { CdsConfigurationManager.updateConfigurations() }
    }

    private fun home(): HomeActivity {
        // On a device the activity starts in the message that creates it; here the looper runs between the two, and
        // a request answered then sets its event before the activity observes, where the next event replaces it.
        // The client's request lock holds the requests until the activity is started.
        val lock = CdsRequestHandler::class.java.getDeclaredField("mutex").apply { isAccessible = true }.get(null) as Mutex
        // Using tryLock as the condition keeps idling the looper until an earlier request releases
        // the lock, then leaves the lock held by the test.
        TestApp.until { lock.tryLock() }
        val controller = Robolectric.buildActivity(HomeActivity::class.java).create().start()
        // Released once the activity is started, so its requests can run and their answers reach
        // an activity that is already observing.
        lock.unlock()
        return controller.postCreate(null).resume().visible().get().also { home ->
            TestApp.until {
                // The screen is ready when the row has children and the first page is a
                // BannerFragment whose image has a click listener.
                home.binding.listChannel.recycler.childCount > 0 &&
                    (home.supportFragmentManager.fragments.firstOrNull() as? BannerFragment)?.binding?.bannerImage?.hasOnClickListeners() == true
            }
        }
    }

    private fun opened(home: HomeActivity) = shadowOf(home).nextStartedActivity

    @Test
    fun bannersOnePagePerBannerWithTabsAndTapOpensPreview() {
        val home = home()
        // Three banners give three pages, and with more than one banner the tabs are visible.
        assertEquals(3, home.binding.viewPager.adapter!!.itemCount)
        assertEquals(View.VISIBLE, home.binding.tabLayout.visibility)

        (home.supportFragmentManager.fragments[0] as BannerFragment).binding.bannerImage.performClick()
        // The tap on the first banner must open the preview for its channel, ch-uno.
        val preview = opened(home)
        assertEquals(VelvaTiaActivity::class.java.name, preview.component!!.className)
        assertEquals("ch-uno", preview.getStringExtra("channelId"))
    }

    @Test
    fun tabsDrawADotPerBannerTheSelectedOneInAnotherColour() {
        // The tab layout draws its tabs' backgrounds in onDraw, which Robolectric's legacy View.draw leaves out.
        val canvas = Canvas().also { TabLayout::class.java.getDeclaredMethod("onDraw", Canvas::class.java).apply { isAccessible = true }.invoke(home().binding.tabLayout, it) }
        // The plain Canvas passed to onDraw records its ovals in its shadow; this reads the colour
        // of each oval in drawing order, one per banner.
        val dots = (0 until shadowOf(canvas).ovalPaintHistoryCount).map { shadowOf(canvas).getDrawnOval(it).paint.color }
        assertEquals(3, dots.size)
        // Page 0 is selected, so the first dot differs and the other two share one colour.
        assertNotEquals(dots[0], dots[1])
        assertEquals(dots[1], dots[2])
    }

    @Test
    fun bannerWithoutContentShowsAndIsNotTappable() {
        val home = home()
        // Jumps to the third page without animation; its fragment is then found by the tag f2.
        home.binding.viewPager.setCurrentItem(2, false)
        TestApp.until { (home.supportFragmentManager.findFragmentByTag("f2") as? BannerFragment)?.view?.isShown == true }
        val page = home.supportFragmentManager.findFragmentByTag("f2") as BannerFragment
        assertEquals("Novedades", page.binding.title.text.toString())
        // performClick returns false when no click listener is set, so this shows that a banner
        // without content has none.
        assertFalse(page.binding.bannerImage.performClick())
    }

    @Test
    fun channelRowListsTheConfiguredListAndOpensPreviewAndGuide() {
        val home = home()
        val row = home.binding.listChannel.recycler
        // Captions are read from the view holders in the row's layout order.
        assertEquals(listOf("Canal Uno", "Canal Dos", "Canal Tres"),
            (0 until row.childCount).map { (row.getChildViewHolder(row.getChildAt(it)) as ChannelAdapter.ChannelHolder).binding.caption.text.toString() })

        row.getChildAt(1).performClick()
        assertEquals("ch-dos", opened(home).getStringExtra("channelId"))
        // A tap that lands while the row is filled again reaches an item the row no longer holds: it opens nothing.
        val old = row.getChildAt(0)
        // Publishing the same channels as a new state fills the row again, so old no longer
        // matches an item the row holds.
        home.viewModel.state.value = EpgRequestData.OnChannelsData((row.adapter as ChannelAdapter).channels)
        old.performClick()
        // null means the tap started no activity.
        assertEquals(null, opened(home))
        home.binding.listChannel.moreButton.performClick()
        // The more button opens the guide.
        assertEquals(EpgActivity::class.java.name, opened(home).component!!.className)
    }

    @Test
    fun channelRowIsFetchedAgainAfterAFailedFetch() {
        // Before the configuration is read the list id is 0, a list the backend does not have: the fetch fails.
        val configs = CdsConfigurationManager.configs
        CdsConfigurationManager.configs = CdsConfigValues()
        // This fetch under the empty configuration fails. Because the real configuration is
        // restored before home, the three channels can only come from a new fetch made by the
        // screen.
        runBlocking { Cache.saveChannelsToLocal() }
        CdsConfigurationManager.configs = configs
        assertEquals(3, home().binding.listChannel.recycler.childCount)
    }

    @Test
    fun tabsOnlyForMoreThanOneBannerPlaceholderWhenNoneRowHiddenWhenNoChannels() {
        val home = home()
        val state = home.viewModel.state
        // A single banner hides the tabs.
        state.value = HomeRequestData.Banners(listOf(Banner("Uno", "", "", null)))
        TestApp.until { home.binding.tabLayout.visibility == View.GONE }
        assertEquals(View.GONE, home.binding.tabLayout.visibility)

        // An empty banner list leaves one placeholder page whose background is a drawable bundled
        // with the app.
        state.value = HomeRequestData.Banners(emptyList())
        assertEquals(1, home.viewPagerAdapter.itemCount)
        assertEquals("android.resource://uy.com.bralezo.app/drawable/home_default_image", home.viewPagerAdapter.banners[0].backgroundUrl)

        // An empty channel list hides the whole row.
        state.value = EpgRequestData.OnChannelsData(emptyList())
        TestApp.until { home.binding.listChannel.root.visibility == View.GONE }
        assertEquals(View.GONE, home.binding.listChannel.root.visibility)
    }
}
