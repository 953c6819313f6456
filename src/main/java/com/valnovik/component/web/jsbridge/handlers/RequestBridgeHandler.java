/*
 * Runs an HTTP request for the page through the bridge: handle turns the JSON parameters into an
 * OkHttp request, sends it asynchronously on one shared client, and answers the callback once with
 * ResponseData. Bad parameters get their answer before anything is sent. Network failures, non-2xx
 * statuses and successes are answered from OkHttp's callback thread.
 */
package com.valnovik.component.web.jsbridge.handlers;

import android.content.Context;

import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @description 由原生发起网络请求：url，method（默认GET），headers，data（请求体）；回复响应内容
 */
public class RequestBridgeHandler extends BaseBridgeHandler {

    /**
     * One static client serves every handler instance, so all requests share its connection pool
     * and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    @Override
    public void handle(Context activity, String data, CallBackFunction function) {
        Request request;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The method defaults to GET. Upper-casing it lets a value like "post" still match the
            // GET/HEAD check below.
            String method = jsonObject.optString("method", "GET").toUpperCase();
            // getString throws when url is missing, and an unparsable url makes url() throw, so
            // either case ends in the "params error" answer.
            Request.Builder builder = new Request.Builder().url(jsonObject.getString("url"));
            String contentType = "application/json; charset=utf-8";
            JSONObject headers = jsonObject.optJSONObject("headers");
            if (headers != null) {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.header(key, headers.getString(key));
                    // Content-Type is matched in any case and also becomes the body's media type.
                    // Without it, the body is sent as UTF-8 JSON.
                    if ("Content-Type".equalsIgnoreCase(key)) {
                        contentType = headers.getString(key);
                    }
                }
            }
            RequestBody body = null;
            // GET and HEAD get no body. Every other method sends data as its body, or an empty
            // string when data is absent.
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                body = RequestBody.create(MediaType.parse(contentType), jsonObject.optString("data", ""));
            }
            request = builder.method(method, body).build();
        } catch (Exception e) {
            function.onCallBack(ResponseData.fail("params error"));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                function.onCallBack(ResponseData.fail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, so a failing reply keeps its
                // text: a 404 with body "missing" answers fail("404 missing").
                String result = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    function.onCallBack(ResponseData.success(result));
                } else {
                    function.onCallBack(ResponseData.fail(response.code() + " " + result));
                }
                response.close();
            }
        });
    }
}
