package com.valnovik.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Open-API part of the stand-in server: the app config and the update check, answered from a
 * record file data/openapi/NAME.json ({"appId", "config": {...}, "update": {...}}), in the
 * envelope the app reads ({code:2000, message, body}). The record set is "default" (an H5 online
 * app whose update record points at the page /h5/index.html this server serves) unless the system
 * property stub.records or {@link #useRecords} names another; the file is read on every request.
 * Also serves data/h5/ (the online H5 pages).
 */
public final class OpenApiRoutes {
    private static volatile String records = System.getProperty("stub.records", "default");

    private OpenApiRoutes() {
    }

    static void register() {
        StubServer.route("/openapi/app/config/list", (exchange, body) -> config(exchange));
        StubServer.route("/openapi/app/getUpdateInfo", (exchange, body) -> update(exchange, body));
        StubServer.route("/h5/", OpenApiRoutes::page);
    }

    /** Answers from data/openapi/NAME.json from now on (default, disabled, user-disabled, ...). */
    public static void useRecords(String name) {
        records = name;
    }

    public static String records() {
        return records;
    }

    private static JsonObject record() throws IOException {
        return JsonParser.parseString(StubServer.readData("openapi/" + records + ".json")).getAsJsonObject();
    }

    /** GET openapi/app/config/list?application=APP_ID */
    private static boolean config(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        JsonObject record = record();
        String application = query(exchange.getRequestURI(), "application");
        JsonObject reply;
        if (!record.get("appId").getAsString().equals(application)) {
            reply = envelope(4040, "unknown application: " + application);
        } else {
            reply = envelope(2000, "");
            reply.add("body", record.get("config"));
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    /** POST openapi/app/getUpdateInfo with the app's versions; answers the record's reply. */
    private static boolean update(HttpExchange exchange, byte[] body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        JsonObject record = record();
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply;
        if (!request.has("appId") || !record.get("appId").getAsString().equals(request.get("appId").getAsString())) {
            reply = envelope(4040, "unknown application");
        } else {
            reply = record.getAsJsonObject("update").deepCopy();
            if (reply.has("body") && reply.get("body").isJsonObject()) {
                reply.getAsJsonObject("body").addProperty("appId", request.get("appId").getAsString());
            }
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    /** GET /h5/NAME: a file of data/h5. */
    private static boolean page(HttpExchange exchange, byte[] body) throws IOException {
        Path root = StubServer.DATA.resolve("h5").toAbsolutePath().normalize();
        Path file = root.resolve(exchange.getRequestURI().getPath().substring("/h5/".length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            return false;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".js") ? "application/javascript"
                : name.endsWith(".css") ? "text/css" : "application/octet-stream";
        StubServer.send(exchange, 200, type, Files.readAllBytes(file));
        return true;
    }

    static JsonObject envelope(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    static String query(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
