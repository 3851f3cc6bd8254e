package licensing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the player's licence and impression server, not the real one. On localhost, POST
 * /licensing always refuses (HTTP 200, status "denied"); POST /impression answers 200 and keeps
 * the request bodies. start() points the player's settings (system properties
 * bitmovin.licensing.url and bitmovin.impression.url) at it.
 */
public final class LicensingServer {
    /** Bodies of the licence requests received, in order. */
    public final List<String> licenseRequests = new CopyOnWriteArrayList<>();
    /** Bodies of the impressions received, in order. */
    public final List<String> impressions = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public LicensingServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/licensing", exchange -> answer(exchange, licenseRequests,
                "{\"status\":\"denied\",\"message\":\"License denied\"}"));
        server.createContext("/impression", exchange -> answer(exchange, impressions, "{}"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("bitmovin.licensing.url", base + "/licensing");
        System.setProperty("bitmovin.impression.url", base + "/impression");
        return this;
    }

    public void stop() {
        System.clearProperty("bitmovin.licensing.url");
        System.clearProperty("bitmovin.impression.url");
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, List<String> received, String response) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        byte[] body = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
