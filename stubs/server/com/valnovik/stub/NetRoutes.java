/*
 * Answers the BFF login and the person lookup from data/users.json, read again on each call, and
 * keeps what the app sends in process memory. upload() splits a multipart body with parts() into
 * named fields and the file part, then stores the bytes in UPLOADS under the last path segment of
 * objectName (or of the file name) and answers a /files/ URL for them. download() looks in UPLOADS
 * first and only then under data/files, and sends the whole file or one byte range. On ten bytes,
 * bytes=2-5 sends bytes 2 to 5 with Content-Range bytes 2-5/10, bytes=-3 sends the last three, and
 * a start of 10 or more gives 416. report() appends each raw body to REPORTS unless
 * reportServerDown is set, and listReports() parses each body back into one JSON array. clear()
 * empties both stores and brings the report server back up.
 */
package com.valnovik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BFF, file and report part of the stand-in server:
 * - POST /bff/user/login {"username","password"}: the users of data/users.json;
 * - GET /bff/hxy/GetPersonOrgCodeAjax/Contact/GetCT_PersonErji?uid=EMAIL: a user's person info;
 * - POST /files/upload (multipart: file, objectName, bucketName, metadata): keeps the bytes;
 * - GET /files/NAME: an uploaded file, else one of data/files; honours Range (206);
 * - POST /openapi/api/data/report and /data/report: keeps each report; GET /stub/reports lists them;
 *   while {@link #reportServerDown} is set they answer 503 and keep nothing.
 * What the app sends is kept in memory for the life of the process (see uploads(), reports()).
 */
public final class NetRoutes {
    private static final Map<String, byte[]> UPLOADS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean reportServerDown;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private NetRoutes() {
    }

    static void register() {
        StubServer.route("/bff/user/login", (exchange, body) -> login(exchange, body));
        StubServer.route("/bff/hxy/GetPersonOrgCodeAjax/Contact/GetCT_PersonErji", (exchange, body) -> person(exchange));
        StubServer.route("/files/upload", (exchange, body) -> upload(exchange, body));
        StubServer.route("/files/", (exchange, body) -> download(exchange));
        StubServer.route("/openapi/api/data/report", (exchange, body) -> report(exchange, body));
        StubServer.route("/data/report", (exchange, body) -> report(exchange, body));
        StubServer.route("/stub/reports", (exchange, body) -> listReports(exchange));
    }

    /** Name to bytes of every file uploaded so far. */
    public static Map<String, byte[]> uploads() {
        synchronized (UPLOADS) {
            return new LinkedHashMap<>(UPLOADS);
        }
    }

    /** Bodies (JSON) of every report received so far, oldest first. */
    public static List<String> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    public static void clear() {
        UPLOADS.clear();
        REPORTS.clear();
        reportServerDown = false;
    }

    /** Whether the report server is out of service (it answers 503). */
    public static void reportServerDown(boolean down) {
        reportServerDown = down;
    }

    private static JsonArray users() throws IOException {
        return JsonParser.parseString(StubServer.readData("users.json")).getAsJsonArray();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean login(HttpExchange exchange, byte[] body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String username = text(request, "username");
        String password = text(request, "password");
        JsonObject user = null;
        for (JsonElement element : users()) {
            if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
                user = element.getAsJsonObject();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("username", username);
        result.addProperty("userLoginMode", "password");
        JsonObject reply;
        if (user == null || !user.get("password").getAsString().equals(password)) {
            reply = OpenApiRoutes.envelope(4001, "用户名或密码错误");
            result.addProperty("loginSuccess", false);
        } else if (user.has("disabled") && user.get("disabled").getAsBoolean()) {
            reply = OpenApiRoutes.envelope(9004, "用户已禁用");
            result.addProperty("loginSuccess", false);
        } else {
            reply = OpenApiRoutes.envelope(2000, "登录成功");
            result.addProperty("loginSuccess", true);
            result.addProperty("userLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            result.add("userDetails", user.get("userDetails"));
        }
        reply.add("appUserLoginResult", result);
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    private static boolean person(HttpExchange exchange) throws IOException {
        String uid = OpenApiRoutes.query(exchange.getRequestURI(), "uid");
        JsonObject reply = new JsonObject();
        JsonObject person = null;
        for (JsonElement element : users()) {
            JsonObject candidate = element.getAsJsonObject().getAsJsonObject("person");
            if (candidate != null && uid != null && uid.equals(text(candidate, "Email"))) {
                person = candidate;
            }
        }
        if (person == null) {
            reply.addProperty("ResultCode", "1");
            reply.addProperty("ResultMsg", "no such user: " + uid);
        } else {
            reply.addProperty("ResultCode", "0");
            reply.addProperty("ResultMsg", "");
            JsonObject data = new JsonObject();
            data.add("Person", person);
            data.add("group", new JsonArray());
            reply.add("Data", data);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    private static boolean upload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || contentType == null
                || !contentType.startsWith("multipart/form-data")) {
            return false;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] fileBytes = null;
        for (Part part : parts(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))) {
            if (part.fileName != null && "file".equals(part.name)) {
                fileName = part.fileName;
                fileBytes = part.content;
            } else if (part.name != null) {
                fields.put(part.name, new String(part.content, StandardCharsets.UTF_8));
            }
        }
        JsonObject reply;
        if (fileBytes == null) {
            reply = OpenApiRoutes.envelope(4000, "no file part");
        } else {
            String name = fields.getOrDefault("objectName", fileName);
            name = name.substring(name.lastIndexOf('/') + 1);
            int id;
            synchronized (UPLOADS) {
                UPLOADS.put(name, fileBytes);
                id = UPLOADS.size();
            }
            reply = OpenApiRoutes.envelope(2000, "上传成功");
            JsonObject result = new JsonObject();
            result.addProperty("file_id", id);
            result.addProperty("file_path", "http://127.0.0.1:" + StubServer.PORT + "/files/"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            result.addProperty("object_name", name);
            result.addProperty("file_size_in_byte", fileBytes.length);
            result.addProperty("bucket_name", fields.getOrDefault("bucketName", ""));
            reply.add("body", result);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        return true;
    }

    private static boolean download(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()),
                StandardCharsets.UTF_8);
        byte[] content = UPLOADS.get(name);
        if (content == null) {
            Path root = StubServer.DATA.resolve("files").toAbsolutePath().normalize();
            Path file = root.resolve(name).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                return false;
            }
            content = Files.readAllBytes(file);
        }
        String type = "application/octet-stream";
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher == null || !matcher.matches() || (matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
            StubServer.send(exchange, 200, type, content);
            return true;
        }
        long length = content.length;
        long start;
        long end;
        if (matcher.group(1).isEmpty()) {
            start = Math.max(0, length - Long.parseLong(matcher.group(2)));
            end = length - 1;
        } else {
            start = Long.parseLong(matcher.group(1));
            end = matcher.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(matcher.group(2)), length - 1);
        }
        if (start >= length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            StubServer.send(exchange, 416, "text/plain", "range not satisfiable");
            return true;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        UpdateRoutes.sendPart(exchange, name, start, type, Arrays.copyOfRange(content, (int) start, (int) end + 1));
        return true;
    }

    private static boolean report(HttpExchange exchange, byte[] body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        if (reportServerDown) {
            StubServer.send(exchange, 503, "text/plain", "report server down");
            return true;
        }
        REPORTS.add(new String(body, StandardCharsets.UTF_8));
        StubServer.send(exchange, 200, "application/json; charset=utf-8", OpenApiRoutes.envelope(2000, "").toString());
        return true;
    }

    private static boolean listReports(HttpExchange exchange) throws IOException {
        JsonArray list = new JsonArray();
        for (String report : reports()) {
            list.add(JsonParser.parseString(report));
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", list.toString());
        return true;
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name;
        String fileName;
        byte[] content;
    }

    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                }
            }
            part.content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        Matcher matcher = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
