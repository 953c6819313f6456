package com.valnovik.http;

import com.valnovik.http.rxeasyhttp.EasyHttpManager;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Request helpers over EasyHttpManager's custom requests, whose replies are read as
 * CustomApiResult ({code:2000, message, body}). Relative urls resolve against EasyHttp's base URL.
 */
public class HttpServer {
    private static volatile HttpServer instance;

    private HttpServer() {
    }

    public static HttpServer get() {
        if (instance == null) {
            synchronized (HttpServer.class) {
                if (instance == null) {
                    instance = new HttpServer();
                }
            }
        }
        return instance;
    }

    /** Adds headers sent with every later EasyHttp request. */
    public static void addCommonHeaders(HttpHeaders headers) {
        EasyHttp.getInstance().addCommonHeaders(headers);
    }

    /** POST with a JSON body. */
    @SuppressWarnings("unchecked")
    public Disposable postJson(String url, String json, CallBack callBack) {
        return EasyHttpManager.post(url).upJson(json).execute(callBack);
    }

    /** GET; headers and params may be null. */
    @SuppressWarnings("unchecked")
    public Disposable getRequest(String url, Map<String, String> headers, Map<String, String> params,
                                 CallBack callBack) {
        GetRequest request = EasyHttpManager.get(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.headers(header.getKey(), header.getValue());
            }
        }
        if (params != null) {
            request.params(params);
        }
        return request.execute(callBack);
    }

    /** POST of a form. */
    @SuppressWarnings("unchecked")
    public Disposable postMap(String url, Map<String, String> params, CallBack callBack) {
        return EasyHttpManager.post(url).params(params).execute(callBack);
    }
}
