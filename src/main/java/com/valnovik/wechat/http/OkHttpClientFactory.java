/*
 * Lazily builds one shared OkHttp client, using double-checked locking on a volatile field. Its
 * interceptor rewrites requests for the WeChat API host onto the base given by the wechat.api
 * setting.
 */
package com.valnovik.wechat.http;

import com.valnovik.http.MpApiConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp client of the WeChat API calls. Requests to api.weixin.qq.com go to the base the
 * app's settings give as wechat.api (when set), keeping path and query.
 */
public class OkHttpClientFactory {
    private static final String WECHAT_API_HOST = "api.weixin.qq.com";
    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpClientFactory.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // Each outgoing request is passed through redirect before it
                                    // proceeds.
                                    return chain.proceed(redirect(chain.request()));
                                }
                            })
                            .build();
                }
            }
        }
        return client;
    }

    private static Request redirect(Request request) {
        // An empty or unparsable setting makes parse return null. That case, and requests to any
        // other host, pass through unchanged.
        HttpUrl base = HttpUrl.parse(MpApiConfig.getInstance().get("wechat.api"));
        if (base == null || !WECHAT_API_HOST.equals(request.url().host())) {
            return request;
        }
        // The leading '/' is dropped so the request path joins the base's path: a base path of
        // /wx/ and a request path of /sns/userinfo give /wx/sns/userinfo. The query is copied as
        // it was.
        HttpUrl url = base.newBuilder()
                .addEncodedPathSegments(request.url().encodedPath().substring(1))
                .encodedQuery(request.url().encodedQuery())
                .build();
        // Only the URL changes; method, headers and body are kept.
        return request.newBuilder().url(url).build();
    }
}
