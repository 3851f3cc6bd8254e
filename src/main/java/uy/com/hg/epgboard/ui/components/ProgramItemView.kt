/*
 * Each layout pass stores the cell's left and right edges, so setX works from the latest layout's
 * positions in the parent.
 */
package uy.com.hg.epgboard.ui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A cell whose texts follow the board's horizontal scroll: setX(x) with x between initPosx and
 * viewEndX moves the texts to x and keeps the cell in place.
 */
class ProgramItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    @JvmField var initPosx = 0
    @JvmField var viewEndX = 0

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        initPosx = l
        viewEndX = r
    }

    override fun setX(x: Float) {
        // Example: initPosx 300 and x 420 give a left padding of 120, and x equal to initPosx
        // resets the padding to 0.
        setPadding((x - initPosx).toInt(), 0, 0, 0)
    }
}
