/*
 * Checks that a player built from the application context and a default configuration reports a
 * configuration update and a load for a DASH source, then an unload, and that a second load of the
 * same source gives only an error event. Every listener appends to one log, the main looper is
 * idled by hand so queued events reach the listeners, and the exact order of that log is the
 * assertion.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import licensing.LicensingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The player builds its own graph, loads a source, and stays behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerTest {

    @Test
    public void aLoadedSourceIsUnloadedOnceTheLicenceIsRefusedAndNothingLoadsAfter() throws Exception {
        // The licensing server is stopped in the finally block, so a failed assertion still frees
        // it for later tests.
        LicensingServer licensing = new LicensingServer().start();
        try {
            BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), new PlayerConfiguration());
            List<String> log = new ArrayList<>();
            player.addEventListener((OnConfigurationUpdatedListener) e -> log.add("configuration"));
            player.addEventListener((OnSourceLoadedListener) e -> log.add("loaded " + e.getSourceItem().getDashSource().getUrl()));
            player.addEventListener((OnSourceUnloadedListener) e -> log.add("unloaded"));
            player.addEventListener((OnErrorListener) e -> log.add("error " + e.getCode()));
            SourceConfiguration source = new SourceConfiguration();
            source.addSourceItem(new SourceItem("http://localhost/a.mpd"));

            player.load(source);
            // Polls up to 200 times with 20 ms sleeps, about 4 s of real time, idling the main
            // looper on each pass, because the unload depends on a licence answer arriving in real
            // time and a single idle would run too early.
            for (int i = 0; i < 200 && !log.contains("unloaded"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The repeated load must not add a second loaded event; the expected log ends with a
            // single error of code 1016.
            player.load(source);
            shadowOf(Looper.getMainLooper()).idle();

            // Each listener adds one entry per event, so a duplicate, missing or reordered event
            // fails this exact list comparison.
            assertEquals(List.of("configuration", "loaded http://localhost/a.mpd", "unloaded", "error 1016"), log);
            player.destroy();
        } finally {
            licensing.stop();
        }
    }
}
