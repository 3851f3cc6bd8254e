package uy.com.bralezo.app.ui.home

import android.os.Looper
import android.view.View
import app.config.CdsConfigurationManager
import app.repository.models.Banner
import app.ui.epg.EpgRequestData
import app.ui.home.ChannelAdapter
import app.ui.home.HomeRequestData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uy.com.bralezo.app.StartApp
import uy.com.bralezo.app.TestApp
import uy.com.bralezo.app.ui.epg.EpgActivity
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity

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
        runBlocking { CdsConfigurationManager.updateConfigurations() }
    }

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().visible().get().also { home ->
        TestApp.until {
            home.binding.listChannel.recycler.childCount > 0 &&
                (home.supportFragmentManager.fragments.firstOrNull() as? BannerFragment)?.binding?.bannerImage?.hasOnClickListeners() == true
        }
    }

    private fun opened(home: HomeActivity) = shadowOf(home).nextStartedActivity

    @Test
    fun bannersOnePagePerBannerWithTabsAndTapOpensPreview() {
        val home = home()
        assertEquals(2, home.binding.viewPager.adapter!!.itemCount)
        assertEquals(View.VISIBLE, home.binding.tabLayout.visibility)

        (home.supportFragmentManager.fragments[0] as BannerFragment).binding.bannerImage.performClick()
        val preview = opened(home)
        assertEquals(VelvaTiaActivity::class.java.name, preview.component!!.className)
        assertEquals("ch-uno", preview.getStringExtra("channelId"))
    }

    @Test
    fun channelRowListsTheConfiguredListAndOpensPreviewAndGuide() {
        val home = home()
        val row = home.binding.listChannel.recycler
        assertEquals(listOf("Canal Uno", "Canal Dos", "Canal Tres"),
            (0 until row.childCount).map { (row.getChildViewHolder(row.getChildAt(it)) as ChannelAdapter.ChannelHolder).binding.caption.text.toString() })

        row.getChildAt(1).performClick()
        assertEquals("ch-dos", opened(home).getStringExtra("channelId"))
        home.binding.listChannel.moreButton.performClick()
        assertEquals(EpgActivity::class.java.name, opened(home).component!!.className)
    }

    @Test
    fun tabsOnlyForMoreThanOneBannerPlaceholderWhenNoneRowHiddenWhenNoChannels() {
        val home = home()
        val state = home.viewModel.state
        state.value = HomeRequestData.Banners(listOf(Banner("Uno", "", "", null)))
        TestApp.until { home.binding.tabLayout.visibility == View.GONE }
        assertEquals(View.GONE, home.binding.tabLayout.visibility)

        state.value = HomeRequestData.Banners(emptyList())
        assertEquals(1, home.viewPagerAdapter.itemCount)
        assertEquals("android.resource://uy.com.bralezo.app/drawable/home_default_image", home.viewPagerAdapter.banners[0].backgroundUrl)

        state.value = EpgRequestData.OnChannelsData(emptyList())
        TestApp.until { home.binding.listChannel.root.visibility == View.GONE }
        assertEquals(View.GONE, home.binding.listChannel.root.visibility)
    }
}
