/*
 * Collects timeouts in seconds and two lists of OkHttp interceptors, then turns them into a new
 * OkHttpClient on each build() call. Setters and add methods return this for chaining, and values
 * are checked only when OkHttp's own builder receives them.
 */
package com.valnovik.xhttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpBuilder {

    /**
     * Used for connect, write and read alike unless a setter replaces it; the unit is seconds.
     */
    private static final int DEFAULT_TIMEOUT = 35;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int writeTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;
    /**
     * Application interceptors, added to the client in insertion order.
     */
    private final List<Interceptor> interceptorList = new ArrayList<>();
    /**
     * Network interceptors, which OkHttp runs for each network request, including redirects,
     * inside the application interceptors.
     */
    private final List<Interceptor> netInterceptorList = new ArrayList<>();

    /**
     * 设置连接超时
     * @param connectTimeout 秒
     * @return this
     */
    public OkHttpBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public OkHttpBuilder setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public OkHttpBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public OkHttpBuilder addInterceptor(Interceptor interceptor) {
        this.interceptorList.add(interceptor);
        return this;
    }
    /**
     * Null or empty lists are ignored, so callers can pass optional lists straight in.
     */
    public OkHttpBuilder addInterceptors(List<Interceptor> interceptorList) {
        if(interceptorList != null && !interceptorList.isEmpty()) {
            this.interceptorList.addAll(interceptorList);
        }
        return this;
    }

    public OkHttpBuilder addNetInterceptor(Interceptor interceptor) {
        this.netInterceptorList.add(interceptor);
        return this;
    }
    public OkHttpBuilder addNetInterceptors(List<Interceptor> interceptorList) {
        if(interceptorList != null && !interceptorList.isEmpty()) {
            this.netInterceptorList.addAll(interceptorList);
        }
        return this;
    }

    /**
     * Each call creates a fresh OkHttpClient.Builder, so separate builds do not share a connection
     * pool.
     */
    public OkHttpClient build() {
        // 使用系统默认的证书校验与主机名校验
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS);
        // The emptiness checks only skip an empty loop; insertion order is kept.
        if (!interceptorList.isEmpty()) {
            for (Interceptor interceptor : interceptorList) {
                builder.addInterceptor(interceptor);
            }
        }
        if (!netInterceptorList.isEmpty()) {
            for (Interceptor interceptor : netInterceptorList) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        return builder.build();
    }
}
