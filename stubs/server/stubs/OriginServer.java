/*
 * Stand-in origin server for the tests and the start command, reached through stubs/hosts on
 * https port 443 of this machine. It serves the web app's pages from src/main/assets/www (or a
 * replacement set by setPage) with an ETag and 304 for a matching If-None-Match, answers the
 * backend's /api/auth/login and /api/auth/register against the accounts it holds, and can be told
 * to fail a host with 503. Its certificate is made on first start and kept, with a trust store for
 * javax.net.ssl.trustStore, in target/.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HeldCertificate;

public final class OriginServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String[] HOSTS = {"app.origin-one.example", "app.origin-two.example", "ai.origin-two.example", "backend.origin-three.example"};

    public final Map<String, String> pages = new ConcurrentHashMap<>();
    public final Set<String> failingHosts = ConcurrentHashMap.newKeySet();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    // email -> {name, password}
    public final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final File pageDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    public OriginServer(File pageDir) {
        this.pageDir = pageDir;
    }

    public static OriginServer start() throws Exception {
        OriginServer origin = new OriginServer(new File("src/main/assets/www"));
        origin.listen();
        return origin;
    }

    public void listen() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle).getAttributes().put("server", this);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            exchange.setAttribute("line", exchange.getRequestMethod() + " " + host + path);
            if (failingHosts.contains(host)) {
                send(exchange, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/auth/") && exchange.getRequestMethod().equals("POST")) {
                JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                JsonObject reply = path.equals("/api/auth/login") ? login(body) : path.equals("/api/auth/register") ? register(body) : null;
                int status = reply == null ? 404 : reply.get("success").getAsBoolean() ? 200 : reply.remove("status").getAsInt();
                send(exchange, status, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                servePage(exchange, path.equals("/") ? "index.html" : path.substring(1));
            }
        }
    }

    private void servePage(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        if (pages.containsKey(name)) {
            bytes = pages.get(name).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(pageDir, name);
            if (name.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            bytes = Files.readAllBytes(file.toPath());
        }
        String etag = "\"" + sha256(bytes) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            requests.add(exchange.getAttribute("line") + " 304");
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        send(exchange, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", bytes);
    }

    private JsonObject login(JsonObject body) {
        String email = text(body, "email").toLowerCase();
        String[] account = accounts.get(email);
        if (account == null || !account[1].equals(text(body, "password"))) return failure(401, "Invalid email or password");
        return success(account[0], email);
    }

    private JsonObject register(JsonObject body) {
        String name = text(body, "name").trim();
        String email = text(body, "email").trim().toLowerCase();
        String password = text(body, "password");
        if (name.isEmpty() || !email.contains("@")) return failure(400, "Name and a valid email are required");
        if (password.length() < 6) return failure(400, "Password must be at least 6 characters");
        if (accounts.putIfAbsent(email, new String[]{name, password}) != null) return failure(409, "Email already registered");
        return success(name, email);
    }

    private JsonObject success(String name, String email) {
        byte[] token = new byte[24];
        random.nextBytes(token);
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("email", email);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("token", HexFormat.of().formatHex(token));
        reply.add("user", user);
        return reply;
    }

    private static JsonObject failure(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        reply.addProperty("status", status);
        return reply;
    }

    private static String text(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        Object line = exchange.getAttribute("line");
        if (line != null) ((OriginServer) exchange.getHttpContext().getAttributes().get("server")).requests.add(line + " " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The key is made once; the trust store that the JVM reads holds its certificate.
    private static SSLContext sslContext() throws Exception {
        File keys = new File("target/stub-keys.p12");
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-trust.p12"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        if (keys.isFile() && trust.isFile()) {
            try (FileInputStream in = new FileInputStream(keys)) {
                keyStore.load(in, PASSWORD);
            }
        } else {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("origin stand-in");
            for (String host : HOSTS) builder.addSubjectAlternativeName(host);
            HeldCertificate held = builder.build();
            keyStore.load(null, null);
            keyStore.setKeyEntry("origin", held.keyPair().getPrivate(), PASSWORD, new Certificate[]{held.certificate()});
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("origin", held.certificate());
            keys.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(keys)) {
                keyStore.store(out, PASSWORD);
            }
            try (FileOutputStream out = new FileOutputStream(trust)) {
                trustStore.store(out, PASSWORD);
            }
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
