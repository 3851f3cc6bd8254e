/*
 * Feeds a ViewPager2 whose page count follows contents, so contents must be set before the pager
 * asks for pages.
 */
package uy.com.bralezo.app.ui.player.zapping.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.repository.models.ChannelContent
import app.repository.models.ContentSetup
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment

/**
 * One player page per channel of the zapping list.
 */
class ZappingPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    @JvmField
    var contents: List<ChannelContent> = emptyList()
    lateinit var setup: ContentSetup

    override fun getItemCount(): Int = contents.size

    /**
     * Each page gets only its channel, as an argument, so the pager can rebuild a page it has
     * dropped.
     */
    override fun createFragment(position: Int): Fragment = PlayerFragment.newInstance(contents[position])
}
