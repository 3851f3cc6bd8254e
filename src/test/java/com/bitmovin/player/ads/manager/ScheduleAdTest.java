/*
 * Schedules ads through the public BitmovinPlayer API as an app would, and records only the
 * ad-scheduled and ad-error events. One test loads a tag from a file and expects a single
 * scheduled event without entering an ad. The other points at a missing file and expects a single
 * error and no ad break.
 */
package com.bitmovin.player.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdScheduledListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad scheduling through the player as the app creates it: BitmovinPlayer.scheduleAd → LocalPlayer →
 * RendererFactory (the graph's AdPlayer) → IMA ads loader → the timeline. The licence stays in
 * force: its refusal unloads the content (and the ad player) before any ad time is reached, so
 * playing the ad is shown by AdSchedulingTest with the same classes joined by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAdTest {
    /**
     * The same single 10 second linear ad as in AdSchedulingTest, written to a file so the tag URL
     * is a local URI.
     */
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdTitle>Spot</AdTitle><Creatives><Creative>"
            + "<Linear><Duration>00:00:10</Duration><MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">"
            + "http://localhost/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> log = new ArrayList<>();

    /**
     * A new player per test; the listeners are added before scheduleAd, so no event from the load
     * is missed.
     */
    private BitmovinPlayer newPlayer() {
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), new PlayerConfiguration());
        player.addEventListener((OnAdScheduledListener) e -> log.add("ad scheduled"));
        player.addEventListener((OnAdErrorListener) e -> log.add("ad error"));
        return player;
    }

    @Test
    public void adIsRequestedFromItsTagAndPutOnTheTimeline() throws Exception {
        File tag = folder.newFile();
        Files.write(tag.toPath(), VAST.getBytes("UTF-8"));
        BitmovinPlayer player = newPlayer();

        // Position 30 is never reached because no time passes, so the ad must stay scheduled and
        // not become active.
        player.scheduleAd(new AdItem("30", tag.toURI().toString()));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry: the tag loaded with no error and no break started.
        assertEquals(List.of("ad scheduled"), log);
        assertFalse("not due before its time", player.isAd());
    }

    @Test
    public void adWhoseTagFailsGivesTheAdErrorAndNoAdBreak() {
        BitmovinPlayer player = newPlayer();

        // The file is never created, so requesting this tag fails.
        player.scheduleAd(new AdItem("pre", new File(folder.getRoot(), "missing.xml").toURI().toString()));
        shadowOf(Looper.getMainLooper()).idle();

        // The failure shows up only as the ad error; no scheduled event comes first.
        assertEquals(List.of("ad error"), log);
        assertFalse(player.isAd());
    }
}
