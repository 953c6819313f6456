/*
 * OkHttp interceptor that stamps each outgoing request with a platform marker and with the current
 * authorization and application values from MpInfoConfig. It logs the URL after the call returns.
 */
package com.valnovik.http.business.interceptor;

import android.util.Log;

import com.valnovik.http.MpInfoConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 所有单mp的请求拦截器
 */
public class MpInterceptor implements Interceptor {
    private static final String FROM = "from";
    private static final String DATA_AUTHORIZATION = "data-authorization";
    private static final String DATA_APPLICATION = "data-application";

    public MpInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // addHeader appends rather than replaces, so a request that already carries one of these
        // headers ends up sending two values for it.
        builder.addHeader(FROM, "Android");//无论是否登录
        // These values are read from MpInfoConfig on every request, not cached in the interceptor.
        builder.addHeader(DATA_AUTHORIZATION, MpInfoConfig.getAuthorization());
        builder.addHeader(DATA_APPLICATION, MpInfoConfig.getAppId());

        String url = request.url().toString();
        Response response = chain.proceed(builder.build());
        Log.d("MpInterceptor", "intercept: " + url);
        return response;
    }
}
