/*
 * The column shows whatever is in the public items list. Whoever fills it must notify the adapter
 * afterwards, because nothing here does.
 */
package uy.com.hg.epgboard.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.epg.ui.listener.item.ItemClickListener
import uy.com.hg.epgboard.R
import uy.com.hg.epgboard.model.Program
import uy.com.hg.epgboard.ui.EpgBoardView

/**
 * The channel column: one entry per line, a tap reports the channel.
 */
class ImageAdapter(@JvmField val itemClickListener: EpgBoardView.ProgramItemClickListener) :
    RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    val items = ArrayList<Program>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.channel_item_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val program = items[position]
        // The non-null assertion fails at bind time if the row layout has no itemImage view.
        holder.itemView.findViewById<TextView>(R.id.itemImage)!!.text = program.name
        // Every bind sets a new listener, so a recycled row reports the program it shows now, not
        // the one it showed before.
        holder.itemView.setOnClickListener(ItemClickListener(this, program))
    }

    override fun getItemCount() = items.size
}
