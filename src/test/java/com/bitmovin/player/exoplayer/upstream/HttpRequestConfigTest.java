package com.bitmovin.player.exoplayer.upstream;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequest;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;

/** P12: a request preprocessed by the NetworkConfiguration callback goes out changed. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestConfigTest {

    @Test
    public void preprocessedRequestGoesOutChanged() throws Exception {
        final String[] seenPath = new String[1];
        final HttpRequestType[] seenType = new HttpRequestType[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenPath[0] = exchange.getRequestURI().getPath();
            byte[] response = "ok".getBytes();
            exchange.sendResponseHeaders(200, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NetworkConfiguration networkConfiguration = new NetworkConfiguration();
            networkConfiguration.setPreprocessHttpRequestCallback((type, request) -> {
                seenType[0] = type;
                return CompletableFuture.completedFuture(new HttpRequest(base + "/changed.mpd"));
            });
            HttpRequestConfig factory = new HttpRequestConfig(HttpRequestType.MANIFEST_DASH,
                    new CustomizableHttpDataSourceFactory("test", null), networkConfiguration);

            HttpDataSource dataSource = factory.createDataSource();
            dataSource.open(new DataSpec(Uri.parse(base + "/original.mpd")));
            dataSource.close();

            assertEquals("/changed.mpd", seenPath[0]);
            assertEquals(HttpRequestType.MANIFEST_DASH, seenType[0]);
        } finally {
            server.stop(0);
        }
    }
}
