/*
 * Each cell's width is its length in minutes times nine pixels, the same scale ScheduleAdapter
 * uses for the header, so cells line up with the time labels.
 */
package uy.com.hg.epgboard.ui.components

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.epg.ui.listener.item.ChannelClickListener
import app.epg.util.DateUtils2
import uy.com.hg.epgboard.R
import uy.com.hg.epgboard.model.Channel
import uy.com.hg.epgboard.toScrollSteps
import uy.com.hg.epgboard.ui.EpgBoardView

/**
 * The cells of one line, each as wide as its duration; a tap reports the line's channel.
 */
class ProgramAdapter(
    private val channelId: String,
    private val items: List<Channel>,
    @JvmField val itemClickListener: EpgBoardView.ProgramItemClickListener
) : RecyclerView.Adapter<ProgramAdapter.ViewHolder>() {

    class ViewHolder(val view: ProgramItemView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.program_item_layout, parent, false) as ProgramItemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        /**
         * Both times go through DateUtils2.parseDate, so they must be in the format it reads.
         */
        val start = DateUtils2.parseDate(item.start)
        val end = DateUtils2.parseDate(item.end)
        /**
         * Example: a programme from 20:00 to 21:30 lasts 5,400,000 ms, which is 90 steps and 810
         * px wide. An end before the start gives a negative width, which coerceAtLeast turns into
         * 0.
         */
        holder.view.layoutParams.width = ((end.time - start.time).toScrollSteps() * 9).coerceAtLeast(0).toInt()
        holder.view.findViewById<TextView>(R.id.programTitle)!!.text = item.title
        holder.view.findViewById<TextView>(R.id.programSchedule)!!.text = holder.view.context.getString(
            R.string.epg_item_duration_label, DateUtils2.hourFormat.format(start), DateUtils2.hourFormat.format(end))
        /**
         * The listener gets the line's channel id together with the tapped cell, so one tap
         * reports both.
         */
        holder.view.setOnClickListener(ChannelClickListener(itemClickListener, channelId, item))
    }

    override fun getItemCount() = items.size
}
