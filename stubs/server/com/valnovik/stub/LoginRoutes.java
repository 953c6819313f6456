/*
 * Issues and checks login tokens for the two native login routes, and both routes read
 * data/users.json again on each call. iam() matches the account after its prefix, compares the
 * DES-decrypted password and rejects disabled users, then stores a random UUID token with that
 * user in TOKENS. hxy() strips three DES layers from the hex body (mas, then faceid, then solviza)
 * and looks the result up in TOKENS. So hxy() accepts only a token that iam() issued in this
 * process, and no token is ever removed. Both routes answer HTTP 200 and put success or failure in
 * the body.
 */
package com.valnovik.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Native login part of the stand-in server (the app's settings login.iamApi and login.hxyApi point
 * here), answering for the users of data/users.json:
 * - POST /iam/idp/restful/IDPAuthenticate (form userName, password): the IAM account of a user is
 *   "test-" + username; the password comes DES-encrypted as assets/des4.js does it (key
 *   "iamlogin", Base64). A match gets {data:{tokenId}}.
 * - POST /hxylogin/ngx425_LoginAPI_iam/loginCommit_pc {"username","password":{"encoded"}}:
 *   encoded is a tokenId given above, encrypted as assets/des.js strEnc does with the keys
 *   "solviza", "faceid", "mas" (hex). A known token gets {userInfo:{email,masToken}}, email being
 *   the user's person Email (the key of the BFF user-info call).
 */
public final class LoginRoutes {
    private static final String IAM_PREFIX = "test-";
    private static final Map<String, JsonObject> TOKENS = new HashMap<>();

    private LoginRoutes() {
    }

    static void register() {
        StubServer.route("/iam/idp/restful/IDPAuthenticate", (exchange, body) -> iam(exchange, body));
        StubServer.route("/hxylogin/ngx425_LoginAPI_iam/loginCommit_pc", (exchange, body) -> hxy(exchange, body));
    }

    private static boolean iam(HttpExchange exchange, byte[] body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        String account = form.getOrDefault("userName", "");
        JsonObject user = null;
        if (account.startsWith(IAM_PREFIX)) {
            for (JsonElement element : users()) {
                JsonObject candidate = element.getAsJsonObject();
                if (candidate.get("username").getAsString().equals(account.substring(IAM_PREFIX.length()))) {
                    user = candidate;
                }
            }
        }
        JsonObject reply = new JsonObject();
        String password = decrypt(Base64.getDecoder().decode(form.getOrDefault("password", "")), "iamlogin");
        if (user == null || !user.get("password").getAsString().equals(password)
                || (user.has("disabled") && user.get("disabled").getAsBoolean())) {
            reply.addProperty("code", "401");
            reply.addProperty("message", "用户名或密码错误");
        } else {
            String token = UUID.randomUUID().toString();
            synchronized (TOKENS) {
                TOKENS.put(token, user);
            }
            JsonObject data = new JsonObject();
            data.addProperty("tokenId", token);
            reply.add("data", data);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    private static boolean hxy(HttpExchange exchange, byte[] body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String encoded = request.getAsJsonObject("password").get("encoded").getAsString();
        byte[] cipher = new byte[encoded.length() / 2];
        for (int i = 0; i < cipher.length; i++) {
            cipher[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
        }
        String token = decrypt(decryptBytes(decryptBytes(cipher, "mas"), "faceid"), "solviza");
        JsonObject user;
        synchronized (TOKENS) {
            user = token == null ? null : TOKENS.get(token);
        }
        JsonObject reply = new JsonObject();
        if (user == null || !user.has("person")) {
            reply.addProperty("result", "fail");
            reply.addProperty("message", "token无效");
        } else {
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("email", user.getAsJsonObject("person").get("Email").getAsString());
            userInfo.addProperty("masToken", UUID.randomUUID().toString());
            reply.addProperty("result", "success");
            reply.add("userInfo", userInfo);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    private static com.google.gson.JsonArray users() throws IOException {
        return JsonParser.parseString(StubServer.readData("users.json")).getAsJsonArray();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** DES/ECB/PKCS5 with the first 8 UTF-8 bytes of key, zero-padded; null when it fails. */
    private static String decrypt(byte[] data, String key) {
        byte[] plain = decryptBytes(data, key);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] decryptBytes(byte[] data, String key) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
