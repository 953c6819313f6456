/*
 * Answers the app's WeChat OAuth token and user-info requests from one fixed record in
 * wechat.json, keeping each reply in calls().
 */
package com.valnovik.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WeChat sns OAuth part of the stand-in server (the app sends api.weixin.qq.com here, setting
 * wechat.api): GET /wechat/sns/oauth2/access_token?appid&secret&code&grant_type=authorization_code
 * checks the app against data/wechat.json and takes each code once, giving a token for the
 * record's user; GET /wechat/sns/userinfo?access_token&openid answers that user. Errors come as
 * WeChat's {errcode, errmsg}.
 */
public final class WechatRoutes {
    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();
    /** access_token → openid */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private WechatRoutes() {
    }

    /** What the app asked and was answered, "uri -> json", oldest first. */
    public static List<String> calls() {
        return CALLS;
    }

    static void register() {
        StubServer.route("/wechat/sns/oauth2/access_token", (exchange, body) -> accessToken(exchange));
        StubServer.route("/wechat/sns/userinfo", (exchange, body) -> userInfo(exchange));
    }

    private static boolean accessToken(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        JsonObject record = record();
        JsonObject app = record.getAsJsonObject("app");
        String code = param(exchange, "code");
        if (!app.get("appid").getAsString().equals(param(exchange, "appid"))) {
            return error(exchange, 40013, "invalid appid");
        }
        if (!app.get("secret").getAsString().equals(param(exchange, "secret"))) {
            return error(exchange, 40125, "invalid appsecret");
        }
        if (!"authorization_code".equals(param(exchange, "grant_type"))) {
            return error(exchange, 40002, "invalid grant_type");
        }
        if (code.isEmpty()) {
            return error(exchange, 40029, "invalid code");
        }
        if (!USED_CODES.add(code)) {
            return error(exchange, 40163, "code been used");
        }
        // Every accepted code gives the record's one user, unlike WeChat, where the openid is that
        // of whoever authorized the code.
        String openid = record.getAsJsonObject("user").get("openid").getAsString();
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens stay valid here for as long as the server runs, unlike WeChat, where an access
        // token lapses after expires_in seconds.
        TOKENS.put(token, openid);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("openid", openid);
        reply.addProperty("scope", "snsapi_userinfo");
        return json(exchange, reply);
    }

    private static boolean userInfo(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        String openid = TOKENS.get(param(exchange, "access_token"));
        if (openid == null) {
            return error(exchange, 40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!openid.equals(param(exchange, "openid"))) {
            return error(exchange, 40003, "invalid openid");
        }
        return json(exchange, record().getAsJsonObject("user"));
    }

    private static JsonObject record() throws IOException {
        return JsonParser.parseString(StubServer.readData("wechat.json")).getAsJsonObject();
    }

    private static String param(HttpExchange exchange, String name) {
        String value = OpenApiRoutes.query(exchange.getRequestURI(), name);
        return value == null ? "" : value;
    }

    private static boolean error(HttpExchange exchange, int errcode, String errmsg) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", errcode);
        reply.addProperty("errmsg", errmsg);
        return json(exchange, reply);
    }

    private static boolean json(HttpExchange exchange, JsonObject reply) throws IOException {
        CALLS.add(exchange.getRequestURI() + " -> " + reply);
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }
}
