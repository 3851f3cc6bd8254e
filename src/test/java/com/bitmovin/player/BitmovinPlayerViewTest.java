/*
 * Inflates the app's layout inside a real activity and checks the player view it produces: the
 * player it owns, the poster fetched for a loaded source, the web UI page and its JavaScript
 * bridge, the fullscreen and picture-in-picture handlers, and the VR view that gives the player
 * touch control. Before each test a licensing server starts, and so does a local HTTP server on a
 * free port that serves one small PNG at /poster.png. After each test both are stopped once the
 * view is destroyed. The two handler fields and the listeners the tests add all write to one
 * shared log, and the tests assert its order.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureExitListener;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PictureInPictureHandler;
import com.bitmovin.player.ui.internal.PlayerUIJavaScriptInterface;
import com.bitmovin.player.vr.VrView;
import com.bitmovin.player.vr.orientation.TouchOrientationProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import licensing.LicensingServer;
import uy.com.bralezo.app.R;

/**
 * The player view as the app inflates it (layout_bitmovin), with the stand-in licence server refusing in the
 * background: the player it creates, the poster of a loaded source, the web UI bridge, fullscreen and
 * picture-in-picture events and the VR configuration's way to the player's view controller.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerViewTest {
    private LicensingServer licensing;
    private HttpServer posters;
    private BitmovinPlayerView view;
    /**
     * Written by the anonymous handlers and by the listeners the tests register; JUnit creates a
     * new instance for each test, so the log always starts empty.
     */
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        licensing = new LicensingServer().start();
        // The image is encoded once before the server starts, so every request gets the same bytes
        // with a known length for the response header.
        byte[] png = png();
        // Port 0 lets the system choose a free port; source() reads the actual port back, so URLs
        // never fix a number.
        posters = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        posters.createContext("/poster.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        posters.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent so the layout's root is the player view itself, which is then
        // set as the activity's content so it is attached to a window.
        view = (BitmovinPlayerView) LayoutInflater.from(activity).inflate(R.layout.layout_bitmovin, null, false);
        activity.setContentView(view);
    }

    @After
    public void tearDown() throws Exception {
        view.onDestroy();
        // The poster load still running ends before its server stops: one left reading would hold the
        // background-task queue for all later tests.
        FutureTask<Void> loadsEnded = new FutureTask<>(() -> null);
        // AsyncTask's serial executor runs its tasks one at a time in order, so this empty task
        // completes only after every task queued before it; get waits at most 10 s and throws a
        // timeout rather than hanging.
        AsyncTask.SERIAL_EXECUTOR.execute(loadsEnded);
        loadsEnded.get(10, TimeUnit.SECONDS);
        posters.stop(0);
        licensing.stop();
    }

    /** The app's layout gives a view with a player, and the poster of the source loaded into it shows. */
    @Test
    public void appLayoutCreatesThePlayerAndShowsThePosterOfTheLoadedSource() {
        assertTrue(view.getPlayer() instanceof BitmovinPlayer);
        ImageView poster = view.findViewById(com.bitmovin.player.R.id.poster_image);
        view.getPlayer().load(source(new VRConfiguration()));
        // The poster is downloaded in the background, so the main looper is run until the image
        // view has a drawable or 10 s pass; a timeout leaves the loop quietly and the assertions
        // below report it.
        runMainLooperUntil(() -> poster.getDrawable() != null);

        assertEquals(View.VISIBLE, poster.getVisibility());
        // The served PNG is 16 by 9 pixels, so a positive intrinsic width shows that a decoded
        // image was set, not an empty drawable.
        assertTrue(poster.getDrawable().getIntrinsicWidth() > 0);
    }

    /** The page loads with the layout's UI css/js; once ready it gets player events, and its calls reach the player and the view. */
    @Test
    public void webUiGetsPlayerEventsAndItsCallsReachThePlayerAndTheView() {
        // find searches the view tree depth first and returns the first WebView; a layout without
        // one would give null and fail at shadowOf.
        ShadowWebView webView = shadowOf(find(view, WebView.class));
        Uri page = Uri.parse(webView.getLastLoadedUrl());
        assertEquals("/android_asset/player-ui.html", page.getPath());
        assertEquals("file:///android_asset/bitmovinplayer-ui.css", page.getQueryParameter("uicss"));
        assertEquals("file:///android_asset/bitmovinplayer-ui.js", page.getQueryParameter("uijs"));
        // The bridge is registered under the name Android, which is the global name the page's
        // script uses to call it.
        PlayerUIJavaScriptInterface bridge = (PlayerUIJavaScriptInterface) webView.getJavascriptInterface("Android");

        // The page reports ready first; the load that follows is then checked through the last
        // evaluated script, a fireEvent call whose argument is URL-encoded JSON starting with the
        // sourceItem key.
        bridge.uiReady();
        view.getPlayer().load(source(new VRConfiguration()));
        assertTrue(webView.getLastEvaluatedJavascript().startsWith("fireEvent('onSourceLoaded', '%7B%22sourceItem%22"));
        bridge.setStereo(true);
        // A stereo request from the page changes the player's own state, which shows that bridge
        // calls reach the player and not only the view.
        assertTrue(view.getPlayer().isStereo());

        // The handler is set only now, so the log has no earlier entry and index 0 must be the
        // handler's record of the page's fullscreen request.
        view.setFullscreenHandler(fullscreen);
        bridge.enterFullscreen();
        assertEquals("fullscreen requested", log.get(0));
        assertTrue(webView.getLastEvaluatedJavascript().startsWith("fireEvent('onFullscreenEnter', '"));
    }

    /** Fullscreen and picture-in-picture, entered and left through the view's handlers, raise their events. */
    @Test
    public void fullscreenAndPictureInPictureRaiseTheirEvents() {
        view.addEventListener((OnFullscreenEnterListener) e -> log.add("FullscreenEnter"));
        view.addEventListener((OnFullscreenExitListener) e -> log.add("FullscreenExit"));
        view.addEventListener((OnPictureInPictureAvailabilityChangedListener) e -> log.add("PiPAvailable"));
        view.addEventListener((OnPictureInPictureEnterListener) e -> log.add("PiPEnter"));
        view.addEventListener((OnPictureInPictureExitListener) e -> log.add("PiPExit"));

        // Called before any handler is set, so this request records nothing; that is why the
        // expected log begins with the handler entry from the second call.
        view.enterFullscreen();
        view.setFullscreenHandler(fullscreen);
        view.enterFullscreen();
        view.exitFullscreen();
        view.setPictureInPictureHandler(pictureInPicture);
        // Entering twice while the handler already reports picture-in-picture yields a single
        // PiPEnter and a single handler entry in the expected log.
        view.enterPictureInPicture();
        view.enterPictureInPicture();
        view.exitPictureInPicture();

        // Order matters: each fullscreen event follows the handler's entry, while PiPEnter comes
        // before the handler's enter and PiPExit after its exit, and PiPAvailable appears once,
        // before the first enter.
        assertEquals(List.of("fullscreen requested", "FullscreenEnter", "fullscreen exit requested", "FullscreenExit",
                "PiPAvailable", "PiPEnter", "pip entered", "pip exited", "PiPExit"), log);
    }

    /** A VR source's configuration makes the view's VrView the player's VR renderer, with touch control, once its surface is ready. */
    @Test
    public void vrSourceReachesThePlayersViewControllerThroughTheVrView() {
        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SINGLE);
        view.getPlayer().load(source(vr));
        VrView vrView = find(view, VrView.class);
        // Loading the VR source is not enough on its own; the touch provider stays null until the
        // VrView's surface exists.
        assertNull(view.getPlayer().getTouchOrientationProvider());

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(vrView).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface itself, so each registered callback is
        // told directly; the loop runs over a copy so that a callback changing the holder's list
        // cannot disturb it.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }

        assertTrue(view.getPlayer().getTouchOrientationProvider() instanceof TouchOrientationProvider);
    }

    /**
     * Logs each request and keeps a flag, so isFullScreen reports what the last call set; the
     * lifecycle methods do nothing.
     */
    private final FullscreenHandler fullscreen = new FullscreenHandler() {
        private boolean on;
        public void onFullscreenRequested() { on = true; log.add("fullscreen requested"); }
        public void onFullscreenExitRequested() { on = false; log.add("fullscreen exit requested"); }
        public void onResume() { }
        public void onPause() { }
        public void onDestroy() { }
        public boolean isFullScreen() { return on; }
    };

    /**
     * Always reports picture-in-picture as available, logs enter and exit, and keeps the flag that
     * isPictureInPicture returns.
     */
    private final PictureInPictureHandler pictureInPicture = new PictureInPictureHandler() {
        private boolean on;
        public boolean isPictureInPictureAvailable() { return true; }
        public void enterPictureInPicture() { on = true; log.add("pip entered"); }
        public void exitPictureInPicture() { on = false; log.add("pip exited"); }
        public boolean isPictureInPicture() { return on; }
    };

    /**
     * Builds a one-item source whose video and poster URLs use the local server's chosen port;
     * only /poster.png has a context on that server, so the video request is not answered with
     * media.
     */
    private SourceConfiguration source(VRConfiguration vr) {
        SourceItem item = new SourceItem("http://127.0.0.1:" + posters.getAddress().getPort() + "/video.mp4");
        item.setPosterImage("http://127.0.0.1:" + posters.getAddress().getPort() + "/poster.png", false);
        item.setVrConfiguration(vr);
        SourceConfiguration config = new SourceConfiguration();
        config.addSourceItem(item);
        return config;
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 16 by 9 RGB image; only that it encodes as PNG and decodes again matters.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Visits children in order and checks each child before its descendants, returning the first
     * instance of the type at any depth, or null if none is found.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void runMainLooperUntil(BooleanSupplier condition) {
        // Gives up after 10 s without failing; callers assert afterwards, so a timeout shows up as
        // a failed assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background work such as the poster download real time to post
                // its result to the main looper before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
