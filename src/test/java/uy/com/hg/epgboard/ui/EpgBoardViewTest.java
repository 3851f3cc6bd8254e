/*
 * Robolectric tests of EpgBoardView's layout and taps. show() puts a fresh board in a visible
 * activity with two lines, c1 holding News and Film and c2 holding none, then idles the main
 * looper so the posted layout has run before the assertions. Tap callbacks land in the taps list
 * as "channelId:openEpgBoard" strings, so one test can check several taps in order. Positions are
 * checked at 9 px a minute from the date passed to setData.
 */
package uy.com.hg.epgboard.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.epg.util.DateUtils2;
import uy.com.hg.epgboard.R;
import uy.com.hg.epgboard.model.Channel;
import uy.com.hg.epgboard.model.EpgLine;

/** The board's rules: time to x, fillers, now marker and scroll to now, sticky titles, taps. */
@RunWith(RobolectricTestRunner.class)
public class EpgBoardViewTest {
    private final List<String> taps = new ArrayList<>();

    /**
     * Local midnight of today shifted by whole days; the time fields are zeroed before the add, so
     * the result stays at midnight.
     */
    private static Date dayStart(int daysFromToday) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, daysFromToday);
        return cal.getTime();
    }

    /**
     * A programme from fromMinute to toMinute after day, given as the formatted date strings
     * Channel takes; e.g. 60 to 120 is 01:00 to 02:00.
     */
    private static Channel cell(Date day, String title, int fromMinute, int toMinute) {
        return new Channel(title, DateUtils2.fullFormat.format(new Date(day.getTime() + fromMinute * 60_000L)),
                DateUtils2.fullFormat.format(new Date(day.getTime() + toMinute * 60_000L)), 0, false);
    }

    private EpgBoardView show(Date day) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        EpgBoardView board = new EpgBoardView(activity);
        activity.setContentView(board);
        List<EpgLine> lines = Arrays.asList(
                new EpgLine("c1", "One", Arrays.asList(cell(day, "News", 60, 120), cell(day, "Film", 150, 180))),
                new EpgLine("c2", "Two", null));
        board.setData(lines, (channelId, openEpgBoard) -> taps.add(channelId + ":" + openEpgBoard), day);
        // Runs what the board posted on the main looper, so the rows are laid out before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return board;
    }

    @Test
    public void rowsHoldProgrammesAndFillersAtTheirTimes() {
        EpgBoardView board = show(dayStart(0));
        ViewGroup lines = board.findViewById(R.id.lineContainer);
        assertEquals(2, lines.getChildCount());
        RecyclerView row = (RecyclerView) lines.getChildAt(0);
        String noEpg = board.getContext().getString(R.string.no_epg_message);
        // 9 px a minute from the day's start: filler 0-60, News 60-120, filler 120-150, Film 150-180
        int[][] leftWidth = {{0, 540}, {540, 540}, {1080, 270}, {1350, 270}};
        String[] titles = {noEpg, "News", noEpg, "Film"};
        assertEquals(4, row.getChildCount());
        for (int i = 0; i < 4; i++) {
            View cell = row.getChildAt(i);
            assertEquals(leftWidth[i][0], cell.getLeft());
            assertEquals(leftWidth[i][1], cell.getWidth());
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.programTitle)).getText().toString());
        }
        // c2's null programme list is shown as a single no-EPG text view instead of a row.
        assertEquals(noEpg, ((TextView) lines.getChildAt(1)).getText().toString());
        RecyclerView channels = board.findViewById(R.id.imageRecycler);
        assertEquals("Two", ((TextView) channels.getChildAt(1).findViewById(R.id.itemImage)).getText().toString());
    }

    @Test
    public void todaysBoardMarksAndScrollsToNowAndOtherDaysDoNot() {
        EpgBoardView board = show(dayStart(0));
        // x of now is whole minutes since the board date times 9; at 10:00 that is 600 × 9 = 5400.
        long nowX = 9 * ((System.currentTimeMillis() - board.boardDate.getTime()) / 60_000);
        View marker = board.findViewById(R.id.nowMarker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // Allowed 9 px, one minute, of difference, since minutes are truncated and time passes
        // during show().
        assertEquals(nowX, marker.getX() + marker.getWidth() / 2f, 9);
        assertEquals(board.<View>findViewById(R.id.lineContainer).getHeight(), marker.getHeight());
        HorizontalScrollView scroll = board.findViewById(R.id.hzScrollView);
        // Lets posted or delayed scrolling run, and computeScroll then settles any scroll still in
        // motion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll();
        long maxScroll = scroll.getChildAt(0).getWidth() - scroll.getWidth();
        // Now is expected scrollMargin px from the left edge, clamped to 0..maxScroll; e.g. nowX
        // 5400 gives 5400 - scrollMargin unless that exceeds maxScroll.
        assertEquals(Math.max(0, Math.min(nowX - board.scrollMargin, maxScroll)), scroll.getScrollX(), 9);

        EpgBoardView yesterday = show(dayStart(-1));
        assertEquals(View.INVISIBLE, yesterday.findViewById(R.id.nowMarker).getVisibility());
        assertEquals(0, yesterday.<View>findViewById(R.id.hzScrollView).getScrollX());
    }

    @Test
    public void titlesFollowTheScrollAndTapsReportTheChannel() {
        EpgBoardView board = show(dayStart(-1));
        ViewGroup lines = board.findViewById(R.id.lineContainer);
        RecyclerView row = (RecyclerView) lines.getChildAt(0);
        // Yesterday's board does not scroll to now, so this scroll to 600 is the only offset.
        board.<View>findViewById(R.id.hzScrollView).scrollTo(600, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row.getChildAt(0).getPaddingLeft());
        // News spans 540 to 1080, so 600 - 540 = 60 px of padding keeps its title at the visible
        // left edge; the filler before it ends at 540 and the one after starts at 1080, so neither
        // is padded.
        assertEquals(60, row.getChildAt(1).getPaddingLeft());
        assertEquals(0, row.getChildAt(2).getPaddingLeft());
        // The no-EPG text spans the whole line, so it is padded by the full 600.
        assertEquals(600, lines.getChildAt(1).getPaddingLeft());

        row.getChildAt(1).performClick();
        row.getChildAt(0).performClick();
        board.<RecyclerView>findViewById(R.id.imageRecycler).getChildAt(1).performClick();
        // News gives c1:false, the filler before it c1:true, and the channel column's second item
        // c2:false.
        assertEquals(Arrays.asList("c1:false", "c1:true", "c2:false"), taps);
    }
}
