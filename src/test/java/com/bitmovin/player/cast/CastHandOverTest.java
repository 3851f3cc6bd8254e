/*
 * Tests that a BitmovinPlayer hands playback to a cast session started by the test, and takes it
 * back when the session ends. Commands such as pause and seek are checked as JSON messages sent on
 * the media namespace. Replies from the device are delivered as messages on the cast manager's own
 * namespace: type 0 for status, type 1 for named events, type 2 for method call results. The test
 * also checks how quality and track lists follow those messages.
 */
package com.bitmovin.player.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouter;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uy.com.bralezo.app.util.model.TracedSourceItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player hands playback over to a device that the test connects, is controlled over the
 * session's messages, and takes playback back when the session ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CastHandOverTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the last message sent on the media channel; it throws if nothing has been sent yet.
     */
    private static JSONObject lastMediaMessage(CastSession session) throws Exception {
        List<String> messages = session.getSentMessages(RemoteMediaClient.NAMESPACE);
        return new JSONObject(messages.get(messages.size() - 1));
    }

    /**
     * Wraps an event as a type 1 message; data is inserted unquoted, so it must already be JSON.
     */
    private static void deliverEvent(CastSession session, String namespace, String name, String data) {
        session.deliverMessage(namespace, "{\"type\":1,\"data\":{\"name\":\"" + name + "\",\"data\":" + data + "}}");
    }

    @Test
    public void playbackMovesToTheConnectedDeviceAndBack() throws Exception {
        // The app's own start: CPApplication initializes BitmovinCastManager, the player screen hands it its activity.
        // A router left by an earlier test's environment in this JVM is dropped (its framework side is gone).
        Field globalRouter = MediaRouter.class.getDeclaredField("sGlobal");
        globalRouter.setAccessible(true);
        globalRouter.set(null, null);
        // setup() takes the activity through create, start and resume, so it can host cast
        // components.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The cast manager must have the activity before the player is created.
        BitmovinCastManager.getInstance().updateContext(activity);
        BitmovinPlayer player = new BitmovinPlayer(activity, new PlayerConfiguration());
        SourceConfiguration source = new SourceConfiguration();
        TracedSourceItem item = new TracedSourceItem("http://localhost:9/clip.m3u8");
        // The traceId is checked later inside the LOAD message, showing that source metadata
        // reaches the device.
        item.metadata = Collections.singletonMap("traceId", "trace-7");
        source.addSourceItem(item);
        player.load(source);
        List<Object> stopped = new ArrayList<>();
        // Collects each cast-stopped event; exactly one is expected when the session ends.
        player.addEventListener((OnCastStoppedListener) stopped::add);
        idle();
        // Before castVideo, casting is neither offered nor active.
        assertFalse(player.isCastAvailable() || player.isCasting());

        player.castVideo();
        idle();
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager()
                .startSession(new CastDevice("tv-1", "Living room"));
        idle();

        assertTrue(player.isCasting());
        // The LOAD message's contentId is itself a JSON string holding the source's HLS URL and
        // metadata.
        JSONObject load = lastMediaMessage(session);
        assertEquals("LOAD", load.getString("type"));
        JSONObject sourceJson = new JSONObject(load.getString("contentId"));
        assertEquals("http://localhost:9/clip.m3u8", sourceJson.getString("hls"));
        assertEquals("trace-7", sourceJson.getJSONObject("metadata").getString("traceId"));

        // The licence stand-in has refused by now, so the player takes no play(); pause and seek go out.
        player.pause();
        // Each command is sent once the looper runs, so the idle comes before reading the last
        // message.
        idle();
        assertEquals("PAUSE", lastMediaMessage(session).getString("type"));
        player.seek(30);
        idle();
        assertEquals(30.0, lastMediaMessage(session).getDouble("currentTime"), 0.001);

        String namespace = BitmovinCastManager.getInstance().getMessageNamespace();
        // A type 0 status message sets what the player reports: playing, at 12.5 seconds.
        session.deliverMessage(namespace, "{\"type\":0,\"data\":{\"isPlaying\":true,\"getCurrentTime\":12.5}}");
        idle();
        assertTrue(player.isPlaying());
        assertEquals(12.5, player.getCurrentTime(), 0.001);
        // The device answers a quality request (method callback) and reports a switch (event).
        session.deliverMessage(namespace, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableVideoQualities\"},"
                + "\"returnValue\":[{\"id\":\"v1\",\"label\":\"1080p\",\"bitrate\":5000000}]}}");
        deliverEvent(session, namespace, "onVideoQualityChanged", "{\"targetQualityId\":\"v1\"}");
        // The finished event arrives as well; the quality assertions below hold after it.
        deliverEvent(session, namespace, "onPlaybackFinished", "{}");
        idle();
        assertEquals("v1", player.getAvailableVideoQualities()[0].getId());
        assertEquals("v1", player.getVideoQuality().getId());
        // Tracks the device adds and then removes leave the remote lists again; a listed track without an id is not kept.
        session.deliverMessage(namespace, "{\"type\":2,\"data\":{\"methodCallData\":{\"methodName\":\"getAvailableAudio\"},"
                + "\"returnValue\":[{\"label\":\"main\"}]}}");
        deliverEvent(session, namespace, "onAudioAdded", "{\"audioTrack\":{\"id\":\"a1\",\"label\":\"es\"}}");
        deliverEvent(session, namespace, "onSubtitleAdded", "{\"subtitleTrack\":{\"id\":\"s1\",\"label\":\"es\"}}");
        idle();
        assertEquals(1, player.getAvailableAudio().length);
        // Two subtitles after s1 is added; one is still listed after s1 is removed.
        assertEquals(2, player.getAvailableSubtitles().length);
        // Selecting s1 before it is removed is what sends the selected subtitle to "off".
        player.setSubtitle("s1");
        deliverEvent(session, namespace, "onAudioRemoved", "{\"audioTrack\":{\"id\":\"a1\"}}");
        deliverEvent(session, namespace, "onSubtitleRemoved", "{\"subtitleTrack\":{\"id\":\"s1\"}}");
        idle();
        assertEquals(0, player.getAvailableAudio().length);
        assertEquals(1, player.getAvailableSubtitles().length);
        assertEquals("removed while selected", "off", player.getSubtitle().getLabel());

        // Ending the session with true stops casting and gives exactly one cast-stopped event.
        CastContext.getSharedInstance(activity).getSessionManager().endCurrentSession(true);
        idle();
        assertEquals(1, stopped.size());
        assertFalse(player.isCasting());
        // Resets the router so later tests in this JVM start without it.
        MediaRouter.resetGlobalRouter();
    }
}
