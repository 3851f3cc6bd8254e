/*
 * Decodes small SubRip texts with SubripDecoder and checks the cue timeline it builds. The checks
 * cover which cue texts are active at chosen microsecond times, in what order, and how many event
 * times there are. Each case encodes an SRT as UTF-8, decodes the whole buffer, and reads the
 * active texts through textsAt.
 */
package com.bitmovin.player.text.subrip;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** SubRip subtitles with overlapping cues, decoded by the player's own decoder into its cue timeline. */
@RunWith(RobolectricTestRunner.class)
public class SubripDecoderTest {

    /**
     * Returns the text of every cue active at timeUs in the order getCues gives them, so the
     * assertions check order as well as content.
     */
    private static List<String> textsAt(Subtitle subtitle, long timeUs) {
        List<String> texts = new ArrayList<>();
        for (Cue cue : subtitle.getCues(timeUs)) {
            texts.add(cue.text.toString());
        }
        return texts;
    }

    @Test
    public void overlappingCuesShowTogether() throws Exception {
        byte[] srt = ("1\n00:00:01,000 --> 00:00:05,000\nFirst\n\n"
                + "2\n00:00:02,000 --> 00:00:03,000\nSecond\n\n"
                + "3\n00:00:04,000 --> 00:00:06,000\nThird\n").getBytes(StandardCharsets.UTF_8);

        Subtitle subtitle = new SubripDecoder().decode(srt, srt.length, true);

        assertEquals(new ArrayList<String>(), textsAt(subtitle, 500000));
        assertEquals(List.of("First"), textsAt(subtitle, 1500000));
        // At 2.5 s both First (1–5 s) and Second (2–3 s) are active, and the cue that began later
        // is listed first.
        assertEquals(List.of("Second", "First"), textsAt(subtitle, 2500000));
        assertEquals(List.of("First"), textsAt(subtitle, 3500000));
        assertEquals(List.of("Third", "First"), textsAt(subtitle, 4500000));
        assertEquals(List.of("Third"), textsAt(subtitle, 5500000));
        // The six distinct boundaries, 1, 2, 3, 4, 5 and 6 s, give six event times.
        assertEquals(6, subtitle.getEventTimeCount());
        // The first event after 1.5 s is Second's start, which is 2 s or 2000000 µs.
        assertEquals(2000000, subtitle.getEventTime(subtitle.getNextEventTimeIndex(1500000)));
    }

    @Test
    public void cuesStartingTogetherShowTogether() throws Exception {
        byte[] srt = ("1\n00:00:01,000 --> 00:00:04,000\nTop\n\n"
                + "2\n00:00:01,000 --> 00:00:02,000\nBottom\n").getBytes(StandardCharsets.UTF_8);

        Subtitle subtitle = new SubripDecoder().decode(srt, srt.length, true);

        // When two cues start together, the order follows the file: Top, then Bottom.
        assertEquals(List.of("Top", "Bottom"), textsAt(subtitle, 1500000));
        assertEquals(List.of("Top"), textsAt(subtitle, 2500000));
    }
}
