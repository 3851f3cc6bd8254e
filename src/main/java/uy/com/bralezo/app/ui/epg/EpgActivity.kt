/*
 * Builds a four-page pager of EpgFragment, one page per day starting at today's midnight, with
 * tabs supplied by TabLayoutMediator. Opening a preview goes through onProgramItemClick, whether
 * it comes from a tap on the board or from the content_id extra at creation.
 */
package uy.com.bralezo.app.ui.epg

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.binding.ActivityEpgBinding
import app.ui.home.ChannelIntentInitializer
import app.util.RegionalDates
import app.velvatia.ui.DayTabs
import com.google.android.material.tabs.TabLayoutMediator
import java.text.SimpleDateFormat
import java.util.Calendar
import uy.com.bralezo.app.R
import uy.com.bralezo.app.ui.base.BaseActivity
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity
import uy.com.hg.epgboard.ui.EpgBoardView

/**
 * The program guide: a page per day from today, labelled as the preview's day tabs. A tap on the
 * board, or a deep link's "content_id", opens the preview of that channel.
 */
class EpgActivity : BaseActivity(), EpgBoardView.ProgramItemClickListener {

    lateinit var binding: ActivityEpgBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_epg)
        // Midnight today in the device's time zone, so every page's date is the start of its day.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 4

            // Position 0 is today, 1 is tomorrow, and 3, the last page, is three days ahead.
            override fun createFragment(position: Int) = EpgFragment.newInstance(DayTabs.addDays(today, position))
        }
        // Tab 0 reads the epg_label_today string; the others show the full weekday name in
        // RegionalDates.LOCALE_UY with its first letter upper-cased.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            tab.text = if (position == 0) getString(R.string.epg_label_today)
            else SimpleDateFormat("EEEE", RegionalDates.LOCALE_UY).format(DayTabs.addDays(today, position)).replaceFirstChar { it.uppercase() }
        }.attach()
        // A missing or empty content_id opens nothing.
        intent.getStringExtra("content_id")?.takeIf { it.isNotEmpty() }?.let { onProgramItemClick(it, false) }
    }

    override fun onProgramItemClick(channelId: String, openEpgBoard: Boolean) {
        // ChannelIntentInitializer puts the channel id into the intent before the preview starts.
        startActivity(Intent(this, VelvaTiaActivity::class.java).also { ChannelIntentInitializer(channelId).invoke(it) })
    }
}
