package com.valnovik.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Advert part of the stand-in server: GET portal/ad/list?resolution=W*H (AdvertManager) answers
 * the advert record data/advert/NAME.json in the envelope {code:2000, message, body} (body null
 * when the record is null: no advert), and GET /advert/FILE serves the pictures beside it. NAME is
 * the one {@link #useRecords} names, else that of the open-API record set when such an advert
 * record exists (records:advert shows one), else "none"; it is read on every request.
 */
public final class AdvertRoutes {
    private static volatile String records;

    private AdvertRoutes() {
    }

    static void register() {
        StubServer.route("/portal/ad/list", (exchange, body) -> advert(exchange));
        StubServer.route("/advert/", (exchange, body) -> picture(exchange));
    }

    /**
     * Answers data/advert/NAME.json from now on (advert, compose, double, none, ...); null goes
     * back to following the open-API records.
     */
    public static void useRecords(String name) {
        records = name;
    }

    private static boolean advert(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())
                || OpenApiRoutes.query(exchange.getRequestURI(), "resolution") == null) {
            return false;
        }
        String name = records != null ? records
                : Files.isRegularFile(StubServer.DATA.resolve("advert/" + OpenApiRoutes.records() + ".json"))
                ? OpenApiRoutes.records() : "none";
        JsonElement record = JsonParser.parseString(StubServer.readData("advert/" + name + ".json"));
        JsonObject reply = OpenApiRoutes.envelope(2000, "");
        reply.add("body", record);
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    private static boolean picture(HttpExchange exchange) throws IOException {
        Path root = StubServer.DATA.resolve("advert").toAbsolutePath().normalize();
        Path file = root.resolve(exchange.getRequestURI().getPath().substring("/advert/".length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file) || !file.toString().endsWith(".png")) {
            return false;
        }
        StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file));
        return true;
    }
}
