/*
 * Opens the guide activity with data from the local content server and checks its board. The
 * checks cover the day tab, channel names, programme titles and their pixel positions, and the now
 * marker. They also check that a tap or a content_id extra opens the channel's preview. The test
 * polls the main looper until the board has lines. After each test it waits for content requests
 * to end, so the client's request lock is free for the next one.
 */
package uy.com.bralezo.app.ui.epg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import uy.com.bralezo.app.StartApp;
import uy.com.bralezo.app.TestApp;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;
import uy.com.hg.epgboard.R;
import uy.com.hg.epgboard.ui.EpgBoardView;

/** The guide of the stand-in's EPG for today, its now marker, and a tap to the channel's preview. */
@RunWith(RobolectricTestRunner.class)
public class EpgActivityTest {

    @BeforeClass
    public static void servers() {
        StartApp.pointAtStandIns();
    }

    @After
    public void requestsEnded() {
        TestApp.requestsEnded();
    }

    /**
     * Collects, depth first, the text of every view that carries id; a matching view is taken as a
     * TextView and its children are not searched.
     */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    @Test
    public void guideShowsTodaysChannelsAndProgrammesAndTapsOpenThePreview() throws Exception {
        EpgActivity activity = Robolectric.buildActivity(EpgActivity.class, new Intent()).setup().visible().get();
        EpgBoardView board = null;
        // Runs up to 100 rounds of 100 ms, about 10 s, and ends once the board exists and its line
        // container has a child. The board is looked up again each round because it may appear
        // later.
        for (int i = 0; i < 100 && (board == null || board.<ViewGroup>findViewById(R.id.lineContainer).getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // The board's own id comes from the app's resources, while the ids inside the board
            // come from the board library's R.
            board = activity.findViewById(uy.com.bralezo.app.R.id.epgBoardView);
        }
        assertEquals("Hoy", activity.binding.tabs.getTabAt(0).getText().toString());
        assertEquals(List.of("Canal Uno", "Canal Dos", "Canal Tres"), texts(board.findViewById(R.id.imageRecycler), R.id.itemImage));
        ViewGroup lines = board.findViewById(R.id.lineContainer);
        String noEpg = activity.getString(R.string.no_epg_message);
        assertEquals(List.of("Noticiero", "Deporte"), texts(lines.getChildAt(0), R.id.programTitle));
        // The third channel's first slot holds the no-EPG message before Partido.
        assertEquals(List.of(noEpg, "Partido"), texts(lines.getChildAt(2), R.id.programTitle));
        // Partido runs 08:00-10:00: 9 px a minute from the day's start
        View partido = ((RecyclerView) lines.getChildAt(2)).getChildAt(1);
        // The programme starts 8 h × 60 × 9 = 4320 px from the left and is 2 h × 60 × 9 = 1080 px
        // wide.
        assertEquals(8 * 60 * 9, partido.getLeft());
        assertEquals(2 * 60 * 9, partido.getWidth());
        View marker = board.findViewById(R.id.nowMarker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // The expected marker centre is 9 px per whole minute since the board's date; the 9 px
        // tolerance allows one minute of difference between layout and check.
        assertEquals(9 * ((System.currentTimeMillis() - board.boardDate.getTime()) / 60_000), marker.getX() + marker.getWidth() / 2f, 9);

        partido.performClick();
        // Taken from the application's shadow, which removes the intent once it is read.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VelvaTiaActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("ch-tres", preview.getStringExtra("channelId"));

        // A guide started with a content_id extra goes straight to that channel's preview during
        // setup, with no tap.
        Robolectric.buildActivity(EpgActivity.class, new Intent().putExtra("content_id", "ch-dos")).setup();
        assertEquals("ch-dos", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("channelId"));
    }
}
