/*
 * Runs a real local HTTP server and checks two paths through the player's HTTP data sources. In
 * the first test, HttpRequestConfig wraps a CustomizableHttpDataSourceFactory with a
 * NetworkConfiguration whose preprocess callback swaps the URL. The test then checks which path
 * the server saw and which request type the callback was given. In the second test,
 * MediaSourceFactory builds the manifest data source for a SourceItem and the server answers with
 * a redirect. A DownloadFinishedEvent on the event bus must then report both the requested URL and
 * the last redirect location.
 */
package com.bitmovin.player.exoplayer.upstream;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.api.event.data.DownloadFinishedEvent;
import com.bitmovin.player.api.event.listener.OnDownloadFinishedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.HttpRequest;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.core.event.EventDispatcher;
import com.bitmovin.player.mediasource.MediaSourceFactory;
import com.bitmovin.player.service.config.StorageManager;
import com.bitmovin.player.service.deficiency.SessionManager2;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A request preprocessed by the NetworkConfiguration callback goes out changed; a redirect is followed and reported. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestConfigTest {
    /**
     * Holds the path of the most recent request the server handled. It is an array so the handler
     * lambda can write to it. After a redirect it holds the path that was followed.
     */
    private final String[] seenPath = new String[1];
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenPath[0] = exchange.getRequestURI().getPath();
            byte[] response = "ok".getBytes();
            // Only /moved.mpd is redirected, with a relative Location of /a.mpd; every other path
            // gets 200 and the body ok.
            if (seenPath[0].equals("/moved.mpd")) {
                exchange.getResponseHeaders().add("Location", "/a.mpd");
            }
            exchange.sendResponseHeaders(seenPath[0].equals("/moved.mpd") ? 302 : 200, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void preprocessedRequestGoesOutChanged() throws Exception {
        final HttpRequestType[] seenType = new HttpRequestType[1];
        NetworkConfiguration networkConfiguration = new NetworkConfiguration();
        // The callback ignores the incoming request and returns an already completed future for a
        // different URL, so the data source never has to wait for it.
        networkConfiguration.setPreprocessHttpRequestCallback((type, request) -> {
            seenType[0] = type;
            return CompletableFuture.completedFuture(new HttpRequest(base + "/changed.mpd"));
        });
        HttpRequestConfig factory = new HttpRequestConfig(HttpRequestType.MANIFEST_DASH,
                new CustomizableHttpDataSourceFactory("test", null), networkConfiguration);

        HttpDataSource dataSource = factory.createDataSource();
        // Opening the data source sends the request, which is the point where the preprocess
        // callback's replacement URL takes effect.
        dataSource.open(new DataSpec(Uri.parse(base + "/original.mpd")));
        dataSource.close();

        // The server saw the callback's path, not /original.mpd.
        assertEquals("/changed.mpd", seenPath[0]);
        assertEquals(HttpRequestType.MANIFEST_DASH, seenType[0]);
    }

    /** The manifest data source as MediaSourceFactory builds it for a source item. */
    @Test
    public void redirectedManifestDownloadNamesWhereItWasRedirected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The bus and the storage manager are started, and a default player configuration is set,
        // before MediaSourceFactory is built from them.
        EventDispatcher eventBus = new EventDispatcher(new Handler(Looper.getMainLooper()));
        eventBus.start();
        StorageManager configService = new StorageManager(context, eventBus);
        configService.start();
        configService.setPlayerConfiguration(new PlayerConfiguration());
        List<DownloadFinishedEvent> finished = new ArrayList<>();
        eventBus.addEventListener((OnDownloadFinishedListener) finished::add);
        SourceItem item = new SourceItem(base + "/moved.mpd");
        // Of the factories built for the item, only the manifest data source factory is used. The
        // null argument and the fresh registry fill the factory's other collaborators.
        DataSource dataSource = new MediaSourceFactory(context, eventBus, configService, new SessionManager2(context, eventBus), null,
                new DrmSessionManagerRegistry()).createDataSourceFactories(item, new BandwidthMeter2()).getManifestDataSourceFactory().createDataSource();

        // The server replies 302 for /moved.mpd, and the data source follows the redirect to
        // /a.mpd, which becomes the last path seen.
        dataSource.open(new DataSpec(Uri.parse(base + "/moved.mpd")));
        dataSource.close();

        assertEquals("/a.mpd", seenPath[0]);
        // The finished event keeps the URL as first requested and, separately, where the redirect
        // led. Both are full URLs on base, because the relative Location is resolved against the
        // request.
        assertEquals(base + "/moved.mpd", finished.get(0).getUrl());
        assertEquals(base + "/a.mpd", finished.get(0).getLastRedirectLocation());
    }
}
