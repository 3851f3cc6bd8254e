/*
 * Sends a Widevine key request through the callback that DrmLicenseHelper builds from a
 * WidevineConfiguration, to an HTTP server the test starts on the loopback address. The server's
 * handler records the header and body it received into seen and answers with a fixed licence. The
 * test then checks that the callback used the configured URL and headers, sent the challenge as
 * the body, and passed the reply through the prepare callback before returning it.
 */
package com.bitmovin.player.util.media;

import static org.junit.Assert.assertEquals;

import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** A Widevine licence request goes to the configured URL with its headers, through the prepare callback. */
@RunWith(RobolectricTestRunner.class)
public class DrmLicenseHelperTest {

    @Test
    public void licenceRequestCarriesHeadersAndResponseIsPrepared() throws Exception {
        // seen[0] gets the X-Token header and seen[1] the request body; an array lets the handler
        // lambda store results that the test reads after the request returns.
        final String[] seen = new String[2];
        // Port 0 lets the system choose a free port, which is read back when the licence URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/license", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Reads until -1 so the whole body is captured, however many chunks it arrives in.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            seen[0] = exchange.getRequestHeaders().getFirst("X-Token");
            seen[1] = body.toString("UTF-8");
            byte[] response = "licence".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        server.start();
        try {
            WidevineConfiguration config = new WidevineConfiguration("http://127.0.0.1:" + server.getAddress().getPort() + "/license");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Token", "abc");
            config.setHttpHeaders(headers);
            // The prepare callback adds the prefix "prepared-", so the server's "licence" comes
            // back as "prepared-licence" only if the reply went through it.
            config.setPrepareLicenseCallback(license -> ("prepared-" + new String(license, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));

            HttpMediaDrmCallback callback = DrmLicenseHelper.createDrmCallback(config, "test", null, null);
            byte[] licence = callback.executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest("challenge".getBytes(StandardCharsets.UTF_8), ""));

            assertEquals("prepared-licence", new String(licence, StandardCharsets.UTF_8));
            assertEquals("abc", seen[0]);
            assertEquals("challenge", seen[1]);
        } finally {
            // Placed in finally so the server stops even when an assertion fails; 0 stops it
            // without waiting for open exchanges.
            server.stop(0);
        }
    }
}
