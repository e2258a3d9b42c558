/*
 * Stand-in for the ad service (plain stand-in, not the real server): a small JDK HTTP server that
 * answers POST /union/fetchAds from data/ads.json (gzip-compressed JSON) and serves
 * GET /assets/<name> from data/assets/. Clients reach it through the JVM's HTTP proxy settings,
 * so requests may carry absolute URIs; routing uses the URI's path only.
 * Data directory: system property adserver.data, default stubs/adserver/data.
 */
package adserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class AdServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;

    private AdServer(HttpServer server, ExecutorService executor, Path dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts the server on the given port (0 = any free port). */
    public static AdServer start(int port) throws IOException {
        Path dataDir = Paths.get(System.getProperty("adserver.data", "stubs/adserver/data"));
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        });
        AdServer adServer = new AdServer(http, executor, dataDir);
        http.createContext("/", adServer::handle);
        http.setExecutor(executor);
        http.start();
        return adServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/union/fetchAds")) {
                fetchAds(ex);
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/assets/")) {
                asset(ex, path.substring("/assets/".length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), false);
            }
        } finally {
            ex.close();
        }
    }

    private void fetchAds(HttpExchange ex) throws IOException {
        Map<String, String> params = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String upId = params.getOrDefault("upId", "");
        JsonObject data = JsonParser.parseString(
                Files.readString(dataDir.resolve("ads.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject out = new JsonObject();
        if (!upId.equals("unknown") && !upId.startsWith("_") && data.has(upId)) {
            JsonObject slot = data.getAsJsonObject(upId);
            out.addProperty("status", 0);
            out.addProperty("code", 0);
            out.addProperty("message", "");
            out.add("ads", slot.get("ads"));
            out.add("extra", slot.get("extra"));
        } else {
            out.addProperty("status", 1);
            out.addProperty("code", data.getAsJsonObject("unknown").get("code").getAsInt());
            out.addProperty("message", "no ad for slot " + upId);
        }
        send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8), true);
    }

    private void asset(HttpExchange ex, String name) throws IOException {
        Path assets = dataDir.resolve("assets").normalize();
        Path file = assets.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(assets) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file), false);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean gzip) throws IOException {
        if (gzip) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(body);
            }
            body = bytes.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AdServer listening on port " + server.getPort());
    }
}
