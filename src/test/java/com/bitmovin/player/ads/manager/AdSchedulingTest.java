/*
 * Tests that an ad item placed on the content timeline pauses the content, plays, and resumes the
 * content, using AdScheduler2, AdItemLoader and AdScheduler wired together by hand on a
 * Robolectric main looper. LatencyController and PlaybackControl are dynamic proxies that report
 * fixed state and write content pause and play into the same log that the ad event listeners fill,
 * so one list shows the order of everything. The test drives the IMA video ad player through its
 * registered callbacks. After every step it idles the main looper so that queued dispatches run
 * before the assertions.
 */
package com.bitmovin.player.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdQuartileListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.core.event.EventDispatcher;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.playback.PlaybackControl;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad item scheduled on the timeline, loaded through the IMA stand-in and played through
 * AdScheduler2 → AdItemLoader → AdScheduler, with the ad events reaching the player's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSchedulingTest {
    /**
     * An inline VAST 3.0 ad with one linear creative of 10 seconds. It is written to a temporary
     * file so that the tag URL is a file URI and the load needs no network.
     */
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdTitle>Spot</AdTitle><Creatives><Creative>"
            + "<Linear><Duration>00:00:10</Duration><MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">"
            + "http://localhost/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    /**
     * Gives each test a fresh directory that is deleted afterwards; scheduleAt creates one tag
     * file in it per scheduled ad.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by the event listeners and the component proxies, so each assertion checks content
     * pause/play and ad events in one order.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Filled through addCallback by the ads loader; the test loops over copies of this list so
     * that a callback removing itself mid-loop cannot cause a ConcurrentModificationException.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>();
    /**
     * The media last passed to loadAd, handed back in every callback so the events refer to the
     * loaded ad; null until loadAd runs.
     */
    private AdMediaInfo playing;
    private EventDispatcher eventBus;
    private AdScheduler2 timeline;
    /**
     * Returned by the proxied getDuration; 60 keeps a position of 30 inside the content, and one
     * test sets it to 0.
     */
    private double duration = 60;

    /** The ad surface: it reports each call; the test plays the media through the callbacks. */
    private final VideoAdPlayer adPlayer = new VideoAdPlayer() {
        // Progress is never polled here; progress() pushes it through onAdProgress instead.
        public VideoProgressUpdate getAdProgress() { return VideoProgressUpdate.VIDEO_TIME_NOT_READY; }
        // Only records the media; playback starts when playAd fans out onPlay to every callback.
        public void loadAd(AdMediaInfo info, AdPodInfo podInfo) { playing = info; }
        public void playAd(AdMediaInfo info) { for (VideoAdPlayerCallback c : callbacks) c.onPlay(info); }
        public void pauseAd(AdMediaInfo info) { }
        public void stopAd(AdMediaInfo info) { }
        public void addCallback(VideoAdPlayerCallback c) { callbacks.add(c); }
        public void removeCallback(VideoAdPlayerCallback c) { callbacks.remove(c); }
        public int getVolume() { return 100; }
        public void release() { }
    };

    /**
     * Runs before each test with a new dispatcher, so listeners and log entries never carry over
     * between tests.
     */
    @Before
    public void setUp() {
        // Dispatches are posted to the main looper, which Robolectric holds paused until idle()
        // runs it.
        eventBus = new EventDispatcher(new Handler(Looper.getMainLooper()));
        eventBus.start();
        LatencyController time = component(LatencyController.class);
        PlaybackControl playback = component(PlaybackControl.class);
        // The scheduler is built first because AdScheduler2 takes it; both share the same time and
        // playback proxies, so a pause or play from either ends up in the log.
        AdScheduler scheduler = new AdScheduler(eventBus, time, playback, new AdEventSender(eventBus, time));
        timeline = new AdScheduler2(eventBus, time, playback, new AdItemLoader(), scheduler);
        // Each listener only appends its label; the order of the labels is what the tests assert.
        eventBus.addEventListener((OnAdBreakStartedListener) e -> log.add("break started"));
        eventBus.addEventListener((OnAdStartedListener) e -> log.add("ad started"));
        eventBus.addEventListener((OnAdQuartileListener) e -> log.add("quartile"));
        eventBus.addEventListener((OnAdFinishedListener) e -> log.add("ad finished"));
        eventBus.addEventListener((OnAdBreakFinishedListener) e -> log.add("break finished"));
        eventBus.addEventListener((OnAdErrorListener) e -> log.add("ad error"));
    }

    @Test
    public void scheduledAdPausesContentPlaysWithQuartilesAndResumesIt() throws Exception {
        // Worked case: time 10 is before 30, so the log stays empty; at time 30 the break is due
        // and the content pauses before the break and ad start.
        scheduleAt("30");
        timeChanged(10);
        assertEquals("not due yet", new ArrayList<>(), log);
        timeChanged(30);
        assertEquals(List.of("content pause", "break started", "ad started"), log);
        // Reports 2500, 5000, 7500 and 10000 of 10000 ms, i.e. 25, 50, 75 and 100 percent; the
        // expected log holds three quartiles, and completion comes from onEnded instead.
        for (long ms = 2500; ms <= 10000; ms += 2500) {
            progress(ms);
        }
        for (VideoAdPlayer.VideoAdPlayerCallback c : new ArrayList<>(callbacks)) c.onEnded(playing);
        idle();
        assertEquals(List.of("content pause", "break started", "ad started", "quartile", "quartile", "quartile",
                "ad finished", "break finished", "content play"), log);
    }

    @Test
    public void adThatFailsToPlayGivesTheAdErrorAndContentGoesOn() throws Exception {
        // A pre-roll falls due at time 0; the error callback then stands in for playback.
        scheduleAt("pre");
        timeChanged(0);
        for (VideoAdPlayer.VideoAdPlayerCallback c : new ArrayList<>(callbacks)) c.onError(playing);
        idle();
        // Only the last three entries are checked: the error, then the break ends and the content
        // plays again.
        assertEquals("ad error", log.get(log.size() - 3));
        assertEquals(List.of("break finished", "content play"), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void backToBackAdsKeepTheContentPausedUntilTheLastEnds() throws Exception {
        // Two items at the same position run as two breaks in a row.
        scheduleAt("30");
        scheduleAt("30");
        timeChanged(30);
        end();
        // Eight entries after the first end: no content play comes between the first break
        // finishing and the second content pause.
        assertEquals("second ad follows without content", List.of("content pause", "break started", "ad started", "ad finished",
                "break finished", "content pause", "break started", "ad started"), log);
        end();
        // Index 8 skips the first ad's entries, so only the second ad's ending and the final
        // content play are checked.
        assertEquals(List.of("ad finished", "break finished", "content play"), log.subList(8, log.size()));
    }

    @Test
    public void adAtTheEndDoesNotPlayAtTheFirstFrameWhileTheDurationIsUnknown() throws Exception {
        scheduleAt("post");
        // A duration of 0 means the end position cannot be placed, so the first frame must not
        // trigger the post-roll.
        duration = 0;
        eventBus.dispatchEvent(OnRenderFirstFrameListener.class, new RenderFirstFrameEvent());
        idle();
        assertEquals(new ArrayList<>(), log);
    }

    /**
     * Ends the loaded ad on every callback, then runs what that queues.
     */
    private void end() {
        for (VideoAdPlayer.VideoAdPlayerCallback c : new ArrayList<>(callbacks)) c.onEnded(playing);
        idle();
    }

    /**
     * Each ad gets its own tag file and loader; the idle before handleAdItem lets the load finish
     * and the ads manager be set and initialised before the timeline receives the item.
     */
    private void scheduleAt(String position) throws Exception {
        File tag = folder.newFile();
        Files.write(tag.toPath(), VAST.getBytes("UTF-8"));
        AdItemWrapper item = new AdItemWrapper(new AdItem(position, tag.toURI().toString()));
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        AdsLoader loader = factory.createAdsLoader(RuntimeEnvironment.getApplication(),
                ImaSdkFactory.createAdDisplayContainer(new FrameLayout(RuntimeEnvironment.getApplication()), adPlayer));
        loader.addAdsLoadedListener(e -> {
            item.setAdsManager(e.getAdsManager());
            e.getAdsManager().init();
        });
        AdsRequest request = factory.createAdsRequest();
        request.setAdTagUrl(item.getAdItem().getTagUrl());
        loader.requestAds(request);
        idle();
        timeline.handleAdItem(item);
    }

    private void timeChanged(double time) {
        // Sets the position the timeline compares against scheduled times; the proxied
        // getCurrentTime still returns 30.
        eventBus.dispatchEvent(OnTimeChangedListener.class, new TimeChangedEvent(time));
        idle();
    }

    private void progress(long ms) {
        // The total of 10000 ms matches the 10 second VAST duration.
        for (VideoAdPlayer.VideoAdPlayerCallback c : new ArrayList<>(callbacks)) c.onAdProgress(playing, new VideoProgressUpdate(ms, 10000));
        idle();
    }

    /**
     * Runs every task queued on the paused main looper, including tasks that those tasks post.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Content time and playback: running and playing, {@link #duration} long, pause/play written to the log. */
    private <T> T component(Class<T> type) {
        // Answers by method name only: running and playing are always true, getCurrentTime is
        // fixed at 30, and pause/play log "content pause" or "content play". Any other method
        // returns false for boolean, 0 for double and null otherwise.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "isRunning": case "isPlaying": return true;
                case "getDuration": return duration;
                case "getCurrentTime": return 30d;
                case "pause": case "play": log.add("content " + method.getName()); return null;
                default: return method.getReturnType() == boolean.class ? false : method.getReturnType() == double.class ? 0d : null;
            }
        }));
    }
}
