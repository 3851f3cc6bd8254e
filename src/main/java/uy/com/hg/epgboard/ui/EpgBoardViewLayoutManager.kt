/*
 * Lays out RecyclerView items in one horizontal, non-reversed row.
 */
package uy.com.hg.epgboard.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class EpgBoardViewLayoutManager constructor(context: Context) :
    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
{
    /**
     * Stays true even if the orientation is later set to vertical.
     */
    override fun canScrollHorizontally(): Boolean = true
}
