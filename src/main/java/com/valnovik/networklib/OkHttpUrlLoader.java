/*
 * Times one GET of a URL, allowing 10 s to connect and 10 s per read. Returns status, message,
 * protocol, body size and elapsed time as JSON.
 */
package com.valnovik.networklib;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import fairy.easy.httpmodel.model.ModelLoader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Probes a url with one OkHttp GET and reports the reply and how long it took.
 */
public class OkHttpUrlLoader implements ModelLoader<String> {

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * @return {"url","code","message","protocol","contentLength","timeMs"}
     */
    @Override
    public JSONObject loadData(String url) throws IOException {
        long start = System.nanoTime();
        Request request = new Request.Builder().url(url).build();
        // The response is closed when the block ends, even on error. Connect or read failures
        // propagate as IOException.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // The whole body is read, so timeMs includes the download and contentLength counts the
            // bytes actually received.
            long length = body != null ? body.bytes().length : 0;
            JSONObject result = new JSONObject();
            result.put("url", url);
            result.put("code", response.code());
            result.put("message", response.message());
            result.put("protocol", response.protocol().toString());
            result.put("contentLength", length);
            // Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 12,345,678 ns becomes
            // 12.
            result.put("timeMs", (System.nanoTime() - start) / 1000000);
            return result;
        } catch (JSONException e) {
            // JSON errors are wrapped in IOException, the only checked exception loadData
            // declares.
            throw new IOException(e);
        }
    }
}
