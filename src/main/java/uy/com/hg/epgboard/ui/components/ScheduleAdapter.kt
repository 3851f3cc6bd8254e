/*
 * Every label gets the same width, computed from the number of labels, so the header spans one day
 * at nine pixels per minute.
 */
package uy.com.hg.epgboard.ui.components

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import uy.com.hg.epgboard.R
import uy.com.hg.epgboard.toScrollSteps

/**
 * The time header: the day split evenly among the labels.
 */
class ScheduleAdapter(private val items: MutableList<String>) : RecyclerView.Adapter<ScheduleAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context).apply {
        /**
         * Example: 24 labels get 3,600,000 ms each, which is 60 steps and 540 px. With an empty
         * list the count is 0, so no holder is created and this division never runs.
         */
        layoutParams = RecyclerView.LayoutParams((86_400_000L / items.size).toScrollSteps().toInt() * 9,
            ViewGroup.LayoutParams.MATCH_PARENT)
        setTextColor(ContextCompat.getColor(context, R.color.activeCelTextColor))
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = items[position]
    }

    override fun getItemCount() = items.size
}
