package com.valnovik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to (open API, BFF, file and report servers): one HTTP
 * server on 127.0.0.1:{@value #PORT}, which the app's settings file (assets) points at. Each part of
 * the app adds its routes in a class of its own beside this one, registered in {@link #start()}.
 * Records it answers from live in stubs/server/data; what the app sends is kept in memory, so a
 * later call sees it.
 */
public final class StubServer {
    public static final int PORT = 18080;
    public static final Path DATA = Paths.get("stubs", "server", "data");

    /** Answers one request; returns false to let the server answer 404. */
    public interface Route {
        boolean handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // Each part registers its routes here.
        AdvertRoutes.register();
        OpenApiRoutes.register();
        NetRoutes.register();
        WechatRoutes.register();
        LoginRoutes.register();
        UpdateRoutes.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StubServer::dispatch);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Back to the records a run starts with. */
    public static void resetRecords() {
        OpenApiRoutes.useRecords(System.getProperty("stub.records", "default"));
    }

    public static boolean isRunning() {
        return server != null;
    }

    /** Routes by path prefix; the longest prefix that answers wins. */
    public static synchronized void route(String pathPrefix, Route route) {
        ROUTES.put(pathPrefix, route);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String best = null;
            for (String prefix : ROUTES.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null || !ROUTES.get(best).handle(exchange, body)) {
                send(exchange, 404, "text/plain", "no route for " + path);
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String text)
            throws IOException {
        send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
