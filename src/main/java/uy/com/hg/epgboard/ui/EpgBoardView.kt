/*
 * Displays a one-day program guide board, with a column of channels beside one horizontal row of
 * program blocks per channel, and fills any gaps in a row with placeholder blocks. setData must be
 * called first: it stores the lines, the click listener and the board date, fills the channel
 * column, calls updateView to build the rows in lineContainer, and sets up the time header.
 * redrawWithScrollX and setOnVerticalScrollChanged are public hooks that shift row content and the
 * header by a given scroll offset. When the board date covers the current time, a Handler rebuilds
 * the rows every minute and the view scrolls to now; attach and detach start and stop this timer.
 * Child views are looked up through a cache keyed by id.
 */
package uy.com.hg.epgboard.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.epg.ui.listener.NowMarkerLayoutListener
import app.epg.ui.listener.ScrollChangeListener
import app.epg.ui.listener.SmoothScrollRunnable
import app.epg.ui.listener.TouchScrollListener
import app.epg.util.DateUtils2
import uy.com.hg.epgboard.R
import uy.com.hg.epgboard.toScrollSteps
import uy.com.hg.epgboard.model.Channel
import uy.com.hg.epgboard.model.EpgLine
import uy.com.hg.epgboard.model.Program
import uy.com.hg.epgboard.ui.components.ImageAdapter
import uy.com.hg.epgboard.ui.components.ProgramAdapter
import app.epg.ui.listener.item.ProgramItemPositionRunnable
import uy.com.hg.epgboard.ui.components.ProgramItemView
import uy.com.hg.epgboard.ui.components.ScheduleAdapter

import java.util.Calendar
import java.util.Date

/**
 * setData must run before anything reads the lateinit boardDate or builds rows, because updateView
 * also relies on itemClickListener!!.
 */
class EpgBoardView : RelativeLayout {

    /**
     * Marks placeholder rows so that redrawWithScrollX can find them among the children of
     * lineContainer.
     */
    private val emptyChannelTag = "isEmptyChannel"
    /**
     * 60,000 ms, so rows are rebuilt once a minute.
     */
    private val updateInterval: Long = 60_000
    /**
     * JvmField exposes this to Java as a plain public field with no getter. It is not read in this
     * class.
     */
    @JvmField val scrollMargin = 200
    private val channels = ArrayList<EpgLine>()
    /**
     * Refilled on each updateView with one RecyclerView per line that has programs, and read by
     * redrawWithScrollX.
     */
    private val recyclerList = ArrayList<RecyclerView>()
    private var hasEmptyEpgLine = false
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view.
     */
    private val timerHandler = Handler()
    private val updateRunnable = object : Runnable {
        override fun run() {
            // updateView only appends rows, so without this every refresh would add a second copy
            // of all lines.
            get<LinearLayout>(R.id.lineContainer).removeAllViews()
            invalidate()
            updateView()
            // Reposts itself without checking isToday again, so the chain runs until removeView,
            // onDetachedFromWindow or setData removes it.
            timerHandler.postDelayed(this, updateInterval)
        }
    }

    var viewsById = mutableMapOf<Int, View?>()
    private var itemClickListener: ProgramItemClickListener? = null
    private lateinit var decorator: DividerItemDecoration
    private lateinit var imageAdapter: ImageAdapter
    lateinit var boardDate: Date
    private val nowMarkerListener = NowMarkerLayoutListener(this)

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, set: AttributeSet?) : this(ctx, set, 0)

    @SuppressLint("ClickableViewAccessibility")
    constructor(ctx: Context, set: AttributeSet?, defStyleAttr: Int) : super(ctx, set, defStyleAttr) {
        // attachToRoot is true, so the views in board_layout become children of this layout, where
        // get can find them.
        LayoutInflater.from(context).inflate(R.layout.board_layout, this, true)

        if (set != null) {
            context.obtainStyledAttributes(set, R.styleable.EpgBoardView, 0, 0).apply {
                getColor(R.styleable.EpgBoardView_activePrgColor, -1)
                ContextCompat.getColor(context, R.color.activeCellBgColor)
                ContextCompat.getColor(context, R.color.activeCelTextColor)
            }
        }

        // View.setOnScrollChangeListener exists from API 23. Older devices get a touch listener
        // instead.
        if (Build.VERSION.SDK_INT >= 23) {
            get<HorizontalScrollView>(R.id.hzScrollView).setOnScrollChangeListener(ScrollChangeListener(this))
        } else {
            get<HorizontalScrollView>(R.id.hzScrollView).setOnTouchListener(TouchScrollListener(this))
        }
        // A single instance is kept so that setData can remove it before adding it again.
        decorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(context.getDrawable(R.drawable.channel_divider)!!)
        }
    }

    /**
     * On a miss, or a cached null, getOrPut calls findViewById on the receiver and stores the
     * result. Because the key is only the id, later calls get that first view whatever their
     * receiver is. Casting a null result to a non-null V throws.
     */
    inline fun <reified V> View?.get(id: Int) = viewsById.getOrPut(id) { this?.findViewById(id) } as V

    /**
     * Placeholder block from start to end that shows no_epg_message. The meaning of the final true
     * flag lives in Channel.
     */
    private fun createEmptyProgram(start: String, end: String, groupId: Int): Channel {
        return Channel(context.getString(R.string.no_epg_message), start, end, groupId, true)
    }

    fun getCachedView(id: Int): View? = get<View?>(id)

    fun isToday(): Boolean {
        // True while now falls within the board's day, which starts at boardDate.
        val now = System.currentTimeMillis()
        // The window is half-open: at exactly boardDate plus 86,400,000 ms (24 h) this returns
        // false.
        return now >= boardDate.time && now < boardDate.time + 86_400_000
    }

    /**
     * Any removal through this method also drops every pending handler message, which stops the
     * minute refresh until setData or a reattach posts it again.
     */
    override fun removeView(view: View?) {
        super.removeView(view)
        timerHandler.removeCallbacksAndMessages(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard skips the timer when the view is attached before setData. Removing before
        // posting keeps at most one refresh pending, even when setData already posted one.
        if (::boardDate.isInitialized && isToday()) {
            timerHandler.removeCallbacks(updateRunnable)
            timerHandler.postDelayed(updateRunnable, updateInterval)
        }
    }

    override fun onDetachedFromWindow() {
        timerHandler.removeCallbacks(updateRunnable)
        super.onDetachedFromWindow()
    }


    fun setOnVerticalScrollChanged(scrollDiff: Int) {
        //offset list and circle by scroll diff
        get<ViewGroup>(R.id.scheduleRecycler).y = get<ViewGroup>(R.id.scheduleRecycler).y + scrollDiff
        get<View>(R.id.dummyView).y = get<View>(R.id.dummyView).y + scrollDiff
        get<ImageView>(R.id.circleMarker).y = get<ImageView>(R.id.circleMarker).y + scrollDiff
    }

    /**
     * Realigns row content to the horizontal scroll position scrollX.
     */
    fun redrawWithScrollX(scrollX: Int) {
        if (hasEmptyEpgLine) {
            val lineContainer = get<LinearLayout>(R.id.lineContainer)
            for (i in 0 until lineContainer.childCount) {
                val channelView = lineContainer.getChildAt(i)
                if (channelView.tag == emptyChannelTag) {
                    // The left padding equals scrollX, so a scroll of 300 px pushes the message
                    // 300 px right and keeps it in view.
                    channelView.findViewById<TextView>(R.id.no_content)!!.setPadding(scrollX, 0, 0, 0)
                }
            }
        }

        recyclerList.forEach { recycler ->
            val layout = recycler.layoutManager as LinearLayoutManager
            // With no visible items, both calls return NO_POSITION (-1). The loop then runs once
            // for -1, findViewByPosition returns null, and the safe call skips it.
            val first = layout.findFirstVisibleItemPosition()
            val last = layout.findLastVisibleItemPosition()

            for (i in first..last) {
                val programItemView = layout.findViewByPosition(i) as ProgramItemView?
                programItemView?.post(ProgramItemPositionRunnable(scrollX, programItemView))
            }
        }
    }

    /**
     * Only appends to lineContainer, so callers clear it first, as setData and updateRunnable do.
     */
    private fun updateView() {
        recyclerList.clear()

        // Draw the "now" marker once the lines are laid out
        if (isToday()) {
            // The one layout listener, registered at most once, removes itself once it ran.
            get<LinearLayout>(R.id.lineContainer).viewTreeObserver.removeOnGlobalLayoutListener(nowMarkerListener)
            get<LinearLayout>(R.id.lineContainer).viewTreeObserver.addOnGlobalLayoutListener(nowMarkerListener)
        }

        // Adds one child per line in channel order, which matches the order of the channel column
        // built in setData.
        channels.forEach { epgLine ->
            val channelView: View = if (epgLine.programs != null && epgLine.programs.isNotEmpty()) {

                val programs = ArrayList<Channel>()
                val firstChannel = epgLine.programs.first()
                val startStr = firstChannel.start
                // Only hour and minute in the default time zone are checked, so seconds do not
                // count.
                val date = DateUtils2.parseDate(startStr)
                val cal = Calendar.getInstance().also {
                    it.time = date
                }
                // Any first program not starting at exactly 0:00 gets a filler block from the
                // board date up to its start, before the program itself.
                if (!(cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0)) {
                    // Put an empty block in place of the first program if it does not start at 0:00
                    val fDate = DateUtils2.fullFormat.format(boardDate)
                    // For example, if the first program starts at 06:30, a filler from the
                    // formatted boardDate to 06:30 comes before it.
                    val firstEmptyChannel = createEmptyProgram(fDate!!, firstChannel.start,
                            firstChannel.groupId)
                    programs.add(0, firstEmptyChannel)
                }
                programs.add(firstChannel)

                for (i in 1 until epgLine.programs.size) {
                    val program = epgLine.programs[i]
                    val prev = epgLine.programs[i - 1]
                    // The times are compared as strings, so one instant written two different ways
                    // counts as a gap. For example, prev ends at 10:00 and the next starts at
                    // 10:30, which gives a 10:00 to 10:30 filler with the next program's groupId.
                    if (program.start != prev.end) {
                        // Insert an empty channel block if program not match end and start
                        val emptyChannel = createEmptyProgram(prev.end, program.start, program.groupId)
                        programs.add(emptyChannel)
                    }
                    programs.add(program)
                }

                // The !! throws if no listener is set. setData assigns one before calling
                // updateView.
                val scheduleAdapter = ProgramAdapter(epgLine.channelId, programs, itemClickListener!!)

                RecyclerView(context).apply {
                    val layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    setLayoutParams(layoutParams)
                    // The row cannot scroll itself. With WRAP_CONTENT it takes its full length,
                    // and the outer hzScrollView moves it.
                    layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                        override fun canScrollHorizontally(): Boolean {
                            return false
                        }
                    }
                    adapter = scheduleAdapter

                    recyclerList.add(this)
                }
            } else {
                // channel has no epg information
                hasEmptyEpgLine = true
                // This view is passed only to supply layout params. Because attachToRoot is false,
                // the row is added to lineContainer below.
                LayoutInflater.from(context).inflate(R.layout.epg_empty_layout, this, false).apply {
                    tag = emptyChannelTag
                }
            }

            get<LinearLayout>(R.id.lineContainer).addView(channelView)
        }
        if (isToday()) {
            // Scroll to the current time
            val diffInMillis = Date().time - boardDate.time
            // toScrollSteps is defined elsewhere, and its result is multiplied by 9.
            val scrollTo = diffInMillis.toScrollSteps() * 3 * 3
            // Posted, so the scroll runs on the scroll view's queue after this rebuild returns.
            get<HorizontalScrollView>(R.id.hzScrollView).post(SmoothScrollRunnable(this, scrollTo))
        }
    }

    fun setData(data: List<EpgLine>, programItemClickListener: ProgramItemClickListener, epgBoardDate: Date) {
        this.itemClickListener = programItemClickListener
        this.channels.clear()
        this.channels.addAll(data)
        boardDate = epgBoardDate

        get<LinearLayout>(R.id.lineContainer).layoutParams.width
        // Drops a pending refresh so that at most one is reposted at the end.
        timerHandler.removeCallbacksAndMessages(null)
        get<LinearLayout>(R.id.lineContainer).removeAllViews()

        val chans = ArrayList<Program>()

        // Removing first keeps repeated setData calls from stacking the same divider twice.
        get<RecyclerView>(R.id.imageRecycler).removeItemDecoration(this.decorator)
        imageAdapter = ImageAdapter(programItemClickListener)
        get<RecyclerView>(R.id.imageRecycler).apply {
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = imageAdapter
            addItemDecoration(this@EpgBoardView.decorator)
        }

        // One entry per line, in the same order as the rows, so the column and the rows line up.
        channels.forEach {
            chans.add(Program(it.channelId, it.name))
        }

        imageAdapter.items.clear()
        imageAdapter.items.addAll(chans)

        // Must come after channels and itemClickListener are assigned.
        updateView()

        // The time header comes from a resource string array and cannot scroll horizontally on its
        // own.
        val scheduleArray = context.resources.getStringArray(R.array.scheduleArray).toMutableList()
        get<RecyclerView>(R.id.scheduleRecycler).apply {
            layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            adapter = ScheduleAdapter(scheduleArray)
        }

        get<View>(R.id.dummyView).visibility = View.VISIBLE

        if (isToday()) {
            // onAttachedToWindow removes before it posts, so only one refresh stays pending.
            timerHandler.postDelayed(updateRunnable, updateInterval)
        }
    }

    /**
     * Passed to both ImageAdapter and ProgramAdapter. When it is called is decided in those
     * adapters.
     */
    interface ProgramItemClickListener {
        fun onProgramItemClick(channelId: String, openEpgBoard: Boolean)
    }


}
