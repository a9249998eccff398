package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the game server, which can't be had here: a loopback HTTP server on a free port
 * that serves the manifest data in stubs/manifest.json.
 * GET /manifest/{token}/{version}/ answers timestamp (seconds) and new_manifest (whether
 * saved_hash differs from the file's hash), plus manifest and manifest_hash when new;
 * .../hasnew/ answers timestamp and new_manifest. POST /purchase/validate refuses every receipt
 * unless a test's own call of acceptPurchases(true) says otherwise.
 */
public class GameServer {
    private final HttpServer m_server;
    private final String m_manifest;
    private final String m_hash;
    private volatile boolean m_acceptPurchases;

    /** The last request, for tests to read: its path with query, its headers and its body. */
    public volatile String lastRequest;
    public volatile Headers lastHeaders;
    public volatile String lastBody;
    public volatile int manifestRequests;

    public GameServer() throws IOException, NoSuchAlgorithmException {
        byte[] data = Files.readAllBytes(Paths.get("stubs/manifest.json"));
        m_manifest = new String(data, StandardCharsets.UTF_8);
        m_hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/manifest/", this::manifest);
        m_server.createContext("/purchase/validate", this::validate);
        m_server.start();
    }

    public String url() {
        return "http://localhost:" + m_server.getAddress().getPort();
    }

    public void acceptPurchases(boolean accept) {
        m_acceptPurchases = accept;
    }

    public void stop() {
        m_server.stop(0);
    }

    private void manifest(HttpExchange exchange) throws IOException {
        record(exchange);
        manifestRequests++;
        String path = exchange.getRequestURI().getPath();
        String savedHash = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("saved_hash=")) {
                savedHash = URLDecoder.decode(pair.substring("saved_hash=".length()), "UTF-8");
            }
        }
        boolean isNew = !m_hash.equals(savedHash);
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        answer.addProperty("new_manifest", isNew);
        if (isNew && !path.endsWith("/hasnew/")) {
            answer.add("manifest", new JsonParser().parse(m_manifest));
            answer.addProperty("manifest_hash", m_hash);
        }
        reply(exchange, 200, answer);
    }

    /**
     * The answer depends only on the acceptPurchases flag, and the receipt in the body is never
     * examined, whereas a real validation server checks the receipt itself.
     */
    private void validate(HttpExchange exchange) throws IOException {
        record(exchange);
        JsonObject answer = new JsonObject();
        answer.addProperty("isValid", m_acceptPurchases);
        if (!m_acceptPurchases) {
            answer.addProperty("error", "Receipt refused: the store stand-in has sold nothing.");
        }
        reply(exchange, "POST".equals(exchange.getRequestMethod()) ? 200 : 405, answer);
    }

    private void record(HttpExchange exchange) throws IOException {
        lastRequest = exchange.getRequestURI().toString();
        lastHeaders = exchange.getRequestHeaders();
        lastBody = new String(readAll(exchange), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
