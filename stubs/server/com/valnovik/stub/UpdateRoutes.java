package com.valnovik.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Update part of the stand-in server. The update records are data/openapi/update-*.json (answered
 * by OpenApiRoutes), the packages data/files/app-update.apk and h5-v2.zip (served with Range by
 * NetRoutes, which hands each partial answer here). A download URL with "?cut=N&at=S" stands for a
 * connection that breaks: the ranged answer that starts at byte S (0 if no "at") ends after N
 * bytes. The ranges asked for are kept (see ranges()). POST /app/getUpdateInfo (module.update's
 * UpdateService, the open API without "openapi/") answers the same update record.
 */
public final class UpdateRoutes {
    private static final List<String> RANGES = Collections.synchronizedList(new ArrayList<>());

    private UpdateRoutes() {
    }

    static void register() {
        StubServer.route("/app/getUpdateInfo", (exchange, body) -> update(exchange));
    }

    private static boolean update(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        JsonObject record = JsonParser.parseString(
                StubServer.readData("openapi/" + OpenApiRoutes.records() + ".json")).getAsJsonObject();
        StubServer.send(exchange, 200, "application/json; charset=utf-8", record.get("update").toString());
        return true;
    }

    /** "NAME bytes=a-b" of every ranged download so far, oldest first. */
    public static List<String> ranges() {
        synchronized (RANGES) {
            return new ArrayList<>(RANGES);
        }
    }

    /** Sends a 206 answer of the range that starts at byte start, cut short when the URL says so. */
    static void sendPart(HttpExchange exchange, String name, long start, String type, byte[] part)
            throws IOException {
        RANGES.add(name + " " + exchange.getRequestHeaders().getFirst("Range"));
        String cut = OpenApiRoutes.query(exchange.getRequestURI(), "cut");
        String at = OpenApiRoutes.query(exchange.getRequestURI(), "at");
        if (cut == null || start != (at == null ? 0 : Long.parseLong(at))
                || Integer.parseInt(cut) >= part.length) {
            StubServer.send(exchange, 206, type, part);
            return;
        }
        // Without a length the answer simply ends after the cut, as a broken connection would.
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(206, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(part, 0, Integer.parseInt(cut));
        }
    }
}
