/*
 * Builds the player's Koin graph from the application context and the app module, then drives the
 * LocalPlayer it provides against a local HTTP server. The server picks its reply from the path
 * suffix: a 10 s DASH manifest, an HLS playlist, a Smooth Streaming manifest, or 100 zero bytes
 * for any segment. Listeners on the graph's EventBus record event names, and run() advances the
 * main looper's clock while loading happens in real time. The first test checks the exact event
 * order through play, pause, seek and the end of playback; the second plays the other three
 * formats in turn on one player.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.injection.KoinBootstrap;
import com.bitmovin.player.service.config.ConfigService2;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Behind the licence check, the local player of the player's own graph plays a DASH source from this machine
 * on the engine stand-in, and the listeners hear ready, play, time changed, paused, seeked and playback finished.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Static, 10 s long, with one 640x360 representation of 2 s segments numbered from 1, so five
     * segments; the duration assertion expects 10.
     */
    private static final String MPD = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\""
            + " minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\"><Period><AdaptationSet mimeType=\"video/mp4\">"
            + "<Representation id=\"v\" bandwidth=\"500000\" width=\"640\" height=\"360\" codecs=\"avc1.4d401e\">"
            + "<SegmentTemplate media=\"v-$Number$.m4s\" initialization=\"v-init.mp4\" duration=\"2\" timescale=\"1\" startNumber=\"1\"/>"
            + "</Representation></AdaptationSet></Period></MPD>";

    /**
     * Three 2 s segments closed by EXT-X-ENDLIST, so the playlist loads as a 6 s on-demand stream.
     */
    private static final String HLS = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n"
            + "#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXTINF:2.0,\ns3.ts\n#EXT-X-ENDLIST\n";
    /**
     * Durations are in TimeScale units of 10000000 per second: 60000000 gives 6 s, and each of the
     * three chunks of 20000000 is 2 s.
     */
    private static final String SMOOTH = "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"60000000\" TimeScale=\"10000000\">"
            + "<StreamIndex Type=\"video\" Chunks=\"3\" QualityLevels=\"1\" Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">"
            + "<QualityLevel Index=\"0\" Bitrate=\"500000\" FourCC=\"H264\" MaxWidth=\"640\" MaxHeight=\"360\" CodecPrivateData=\"00000001\"/>"
            + "<c d=\"20000000\"/><c d=\"20000000\"/><c d=\"20000000\"/></StreamIndex></SmoothStreamingMedia>";

    private HttpServer server;
    private Koin graph;
    /** Time changed is heard on the latency controller's timer thread, the others on the main thread. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The reply is chosen by path suffix; every other path, segments and init files
            // included, gets 100 zero bytes with status 200.
            byte[] body = path.endsWith(".mpd") ? MPD.getBytes() : path.endsWith(".m3u8") ? HLS.getBytes()
                    : path.endsWith("Manifest") ? SMOOTH.getBytes() : new byte[100];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // A new graph is started for each test and closed in tearDown, so no singleton carries
        // state from one test into the next.
        graph = KoinBootstrap.initKoin(app -> {
            app.modules(Collections.singletonList(BitmovinPlayer.contextModule(context)));
            app.modules(KoinBootstrap.newKoinModules().getAppModule());
            return Unit.INSTANCE;
        }).getKoin();
        get(ConfigService2.class).setPlayerConfiguration(new PlayerConfiguration());
        EventBus events = get(EventBus.class);
        events.addEventListener((OnReadyListener) e -> heard.add("ready"));
        events.addEventListener((OnPlayListener) e -> heard.add("play"));
        events.addEventListener((OnTimeChangedListener) e -> {
            // Time changed fires many times, so only the first of a run is recorded and the log
            // shows one entry between other events; this reads the last element, and play is the
            // first event expected, so the list is not empty at this point.
            if (!heard.get(heard.size() - 1).equals("time changed")) heard.add("time changed");
        });
        events.addEventListener((OnPausedListener) e -> heard.add("paused"));
        events.addEventListener((OnSeekedListener) e -> heard.add("seeked"));
        events.addEventListener((OnPlaybackFinishedListener) e -> heard.add("playback finished"));
    }

    @After
    public void tearDown() {
        graph.close();
        server.stop(0);
    }

    @Test
    public void playsPausesSeeksAndFinishes() throws InterruptedException {
        LocalPlayer player = get(LocalPlayer.class);
        SourceConfiguration source = new SourceConfiguration();
        source.addSourceItem(new SourceItem("http://127.0.0.1:" + server.getAddress().getPort() + "/a.mpd"));
        player.load(source);
        player.play();
        // Load and play are called back to back; run then advances the clock until at least 2 s
        // have played.
        run(() -> player.getCurrentTime() >= 2);
        assertEquals(10, player.getDuration(), 0.01);
        player.pause();
        player.seek(8);
        player.setPlaybackSpeed(2f);
        player.setVolume(30);
        // Seek, speed and volume are changed while paused; the seek ends asynchronously, so the
        // test waits for the seeked event before it reads the time.
        run(() -> heard.contains("seeked"));
        assertEquals(8, player.getCurrentTime(), 0.01);
        assertTrue(player.isPaused());
        player.play();
        run(() -> heard.contains("playback finished"));

        List<String> seen = new ArrayList<>(heard);
        // Only the prefix up to the first playback finished is compared; play comes before ready
        // because play is called right after load, before the source is ready.
        assertEquals(List.of("play", "ready", "time changed", "paused", "seeked", "play", "time changed", "playback finished"),
                seen.subList(0, seen.indexOf("playback finished") + 1));
        // The speed and volume set while paused still read back after playback has finished.
        assertEquals(2f, player.getPlaybackSpeed(), 0f);
        assertEquals(30, player.getVolume());
    }

    @Test
    public void hlsSmoothAndProgressiveSourcesLoadAndPlay() throws InterruptedException {
        LocalPlayer player = get(LocalPlayer.class);
        // One player loads each source in turn, replacing the one before; the file name is the
        // assertion message, so a failure names the format.
        for (String file : new String[] {"a.m3u8", "a.ism/Manifest", "a.mp4"}) {
            SourceConfiguration source = new SourceConfiguration();
            source.addSourceItem(new SourceItem("http://127.0.0.1:" + server.getAddress().getPort() + "/" + file));
            player.load(source);
            player.play();
            run(() -> player.getCurrentTime() >= 1);
            assertTrue(file, player.isPlaying());
        }
    }

    private <T> T get(Class<T> type) {
        // Resolves a graph definition by its Kotlin class, with no qualifier and no parameters.
        return graph.get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    /** Runs the player's clock; the source loads on the loader threads in real time. */
    private static void run(BooleanSupplier until) throws InterruptedException {
        // At most 600 rounds; each advances the looper clock by 50 ms but sleeps only 10 ms, so up
        // to 30 s of player time pass, ahead of real time, and the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 600 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(until.getAsBoolean());
    }
}
