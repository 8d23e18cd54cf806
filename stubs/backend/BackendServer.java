// Stand-in for the app's own backend (not served): a small HTTP server on localhost that does the
// backend's part of the app's requests. GET /android answers the config it holds (what its operator
// set with setConfigPayload; nothing else), POST /receipt/verify and /receipt/acknowledge answer that the
// purchase is not valid (there is no store to check it with, so billing stays unpaid), POST /log/android
// and /user/android keep what they get. Every POST must carry the app's signature headers: authorization
// (the API key), ts and rs (hex HMAC-SHA256, keyed by the passphrase, of "apiKey\npath\nts\nbody");
// a request whose signature does not match is refused with 401 and not kept.
// Tests and the start launcher run it and give its URL to the app (system property scanner.backend.url).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /** One request the backend kept: its path, body and headers' signature parts. */
    public static final class Received {
        public final String path;
        public final String body;
        public final String ts;
        public final String rs;

        Received(String path, String body, String ts, String rs) {
            this.path = path;
            this.body = body;
            this.ts = ts;
            this.rs = rs;
        }
    }

    private final String apiKey;
    private final String passphrase;
    private final HttpServer server;
    private volatile boolean available = true;
    private volatile String configPayload = "{}";
    private final List<Received> received = new ArrayList<>();
    private final List<String> configQueries = new ArrayList<>();
    private int refused;

    private BackendServer(String apiKey, String passphrase, int port) throws IOException {
        this.apiKey = apiKey;
        this.passphrase = passphrase;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the backend on the loopback address; port 0 takes a free one. */
    public static BackendServer start(String apiKey, String passphrase, int port) throws IOException {
        BackendServer backend = new BackendServer(apiKey, passphrase, port);
        backend.server.start();
        return backend;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** While unavailable, every request is answered 503 and nothing is kept. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** The config fields (JSON object, as PayloadNetwork has them) that /android answers. */
    public void setConfigPayload(String payloadJson) {
        this.configPayload = payloadJson;
    }

    /** The signed requests kept for a path, oldest first. */
    public synchronized List<Received> getReceived(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public synchronized List<String> getConfigQueries() {
        return new ArrayList<>(configQueries);
    }

    /** How many requests were refused for a bad or missing signature. */
    public synchronized int getRefusedCount() {
        return refused;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        if (!available) {
            answer(exchange, 503, "{\"status\":{\"code\":503,\"message\":\"unavailable\"}}");
            return;
        }
        if ("GET".equals(exchange.getRequestMethod()) && path.equals("/android")) {
            synchronized (this) {
                configQueries.add(exchange.getRequestURI().getRawQuery());
            }
            answer(exchange, 200, "{\"status\":{\"code\":200,\"message\":\"OK\"},\"payload\":" + configPayload + "}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, "{\"status\":{\"code\":404,\"message\":\"not found\"}}");
            return;
        }
        String ts = exchange.getRequestHeaders().getFirst("ts");
        String rs = exchange.getRequestHeaders().getFirst("rs");
        String auth = exchange.getRequestHeaders().getFirst("authorization");
        if (!signed(auth, path, ts, rs, body)) {
            synchronized (this) {
                refused++;
            }
            answer(exchange, 401, "{\"status\":{\"code\":401,\"message\":\"invalid signature\"}}");
            return;
        }
        switch (path) {
            case "/log/android":
            case "/user/android":
                synchronized (this) {
                    received.add(new Received(path, body, ts, rs));
                }
                answer(exchange, 200, "{\"status\":{\"code\":200,\"message\":\"OK\"}}");
                break;
            case "/receipt/verify":
            case "/receipt/acknowledge":
                synchronized (this) {
                    received.add(new Received(path, body, ts, rs));
                }
                answer(exchange, 200, "{\"isSuccess\":false}");
                break;
            default:
                answer(exchange, 404, "{\"status\":{\"code\":404,\"message\":\"not found\"}}");
        }
    }

    private boolean signed(String auth, String path, String ts, String rs, String body) {
        if (auth == null || ts == null || rs == null || !auth.equals(apiKey)) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(passphrase.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((apiKey + "\n" + path + "\n" + ts + "\n" + body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.UTF_8), rs.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
