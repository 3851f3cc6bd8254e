package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the sign-in provider (an OIDC service), not the real one. It serves, over HTTPS on localhost (AppAuth
 * talks HTTPS only), the endpoints that res/raw/authconfig names: /authorize (the browser step, which the host does:
 * signs in the provider's one user and redirects with a code), /token (code exchange with PKCE, refresh grant; tokens
 * are HS256 JWTs) and /logout (end session). start() makes this JVM trust its self-signed certificate and points the
 * app's OidcConfiguration at it (system property oidc.base_uri).
 */
public final class SignInProvider {
    /**
     * Tokens name this fixed issuer, not the base that start() returns; OIDC wants the iss claim
     * to equal the provider's own URL.
     */
    public static final String ISSUER = "https://auth.example";
    private final String clientId;
    private final String clientSecret;
    /** The user that the browser step signs in, and the client claim of their ID token. */
    public String userId;
    public String userClient;
    /**
     * Tokens are signed with this random per-instance key, while OIDC's HS256 uses the client
     * secret, so a client cannot check these signatures.
     */
    private final byte[] key = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    /** How many of the next access tokens are issued already expired. */
    public int expiredTokens;
    /** Token requests answered, by grant type. */
    public final Map<String, Integer> grants = new ConcurrentHashMap<>();
    /** Subjects whose session was ended at /logout, in order. */
    public final List<String> endedSessions = new ArrayList<>();
    private HttpsServer server;

    public SignInProvider(String clientId, String clientSecret, String userId, String userClient) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.userId = userId;
        this.userClient = userClient;
    }

    public String start() throws Exception {
        SSLContext tls = tls();
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/authorize", this::authorize);
        server.createContext("/token", this::token);
        server.createContext("/logout", this::logout);
        server.start();
        String base = "https://localhost:" + server.getAddress().getPort();
        System.setProperty("oidc.base_uri", base);
        return base;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("oidc.base_uri");
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        if (!clientId.equals(q.get("client_id")) || !"code".equals(q.get("response_type")) || q.get("redirect_uri") == null) {
            answer(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String code = UUID.randomUUID().toString();
        // Any redirect_uri is accepted and codes never expire; a real provider matches registered
        // redirect URIs and keeps codes short-lived.
        codes.put(code, q);
        // A request without state still gets state=null back; OAuth returns state only when the
        // client sent one.
        String location = q.get("redirect_uri") + "?code=" + code + "&state=" + enc(q.get("state"));
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((enc(clientId) + ":" + enc(clientSecret)).getBytes(StandardCharsets.UTF_8));
        // Only HTTP Basic client authentication passes; a client_secret_post form gets 401.
        if (!expected.equals(basic)) {
            answer(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String nonce = null;
        if ("authorization_code".equals(form.get("grant_type"))) {
            Map<String, String> authorization = codes.remove(String.valueOf(form.get("code")));
            // Only S256 PKCE is checked and code_challenge_method is ignored, so a plain challenge
            // or a request without PKCE gets invalid_grant.
            if (authorization == null || !authorization.get("redirect_uri").equals(form.get("redirect_uri"))
                    || !challenge(form.get("code_verifier")).equals(authorization.get("code_challenge"))) {
                answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            nonce = authorization.get("nonce");
        } else if (!"refresh_token".equals(form.get("grant_type")) || !refreshTokens.contains(form.get("refresh_token"))) {
            answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        // expires_in below stays 3600 even for a token issued already expired; in OAuth it is the
        // token's real lifetime.
        String accessToken = jwt("{\"iss\":\"" + ISSUER + "\",\"sub\":\"" + userId + "\",\"iat\":" + now + ",\"exp\":" + (expiredTokens-- > 0 ? now - 60 : now + 3600) + ",\"jti\":\"" + UUID.randomUUID() + "\"}");
        String idToken = jwt("{\"iss\":\"" + ISSUER + "\",\"sub\":\"" + userId + "\",\"aud\":\"" + clientId + "\",\"iat\":" + now
                + ",\"exp\":" + (now + 3600) + (nonce == null ? "" : ",\"nonce\":\"" + nonce + "\"") + ",\"client\":\"" + userClient + "\"}");
        String refreshToken = form.containsKey("refresh_token") ? form.get("refresh_token") : UUID.randomUUID().toString();
        grants.merge(form.get("grant_type"), 1, Integer::sum);
        refreshTokens.add(refreshToken);
        answer(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\""
                + refreshToken + "\",\"id_token\":\"" + idToken + "\"}");
    }

    private void logout(HttpExchange exchange) throws IOException {
        String hint = params(exchange.getRequestURI().getRawQuery()).get("id_token_hint");
        String[] parts = hint == null ? new String[0] : hint.split("\\.");
        // id_token_hint is required here, and success answers 200 JSON rather than redirecting to
        // post_logout_redirect_uri as OIDC logout does.
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) {
            answer(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String claims = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        synchronized (endedSessions) {
            endedSessions.add(claims.replaceAll(".*\"sub\":\"([^\"]*)\".*", "$1"));
        }
        refreshTokens.clear();
        answer(exchange, 200, "{}");
    }

    private String jwt(String claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        return body + "." + sign(body);
    }

    private String sign(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String challenge(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(verifier).getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String enc(String s) {
        return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A self-signed certificate for localhost (made by the JDK's keytool), trusted by this JVM's HTTPS clients. */
    private static SSLContext tls() throws Exception {
        File store = File.createTempFile("signin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-validity", "2").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        keytool.waitFor();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return context;
    }
}
