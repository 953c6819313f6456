/*
 * OkHttp interceptor that copies each outgoing request and appends three headers before passing it
 * on. The authorization and application values are read from MpInfoConfig on every call.
 */
package com.valnovik.http.retrofit;

import com.valnovik.http.MpInfoConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/***
 * 协议拦截器，可在此加入自定义请求头
 */
public class HeaderInterceptor implements Interceptor {

    private static final String FROM = "from";
    private static final String DATA_AUTHORIZATION = "data-authorization";
    private static final String DATA_APPLICATION = "data-application";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends rather than replaces, so a request that already carries one of these
        // names ends up with two values for it.
        Request addHeadRequest = chain.request()
                .newBuilder()
                .addHeader(FROM, "Android")
                .addHeader(DATA_AUTHORIZATION, MpInfoConfig.getAuthorization())
                .addHeader(DATA_APPLICATION, MpInfoConfig.getAppId())
                .build();
        return chain.proceed(addHeadRequest);
    }
}
