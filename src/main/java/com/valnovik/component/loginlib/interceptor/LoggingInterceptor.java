/*
 * OkHttp interceptor that logs each call before and after it proceeds. Before the call it logs the
 * method, URL and headers, with the data-authorization value masked and any body shown only as
 * "***". After the call it logs the URL, headers and body length of the response. The request and
 * response pass through unchanged.
 */
package com.valnovik.component.loginlib.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

    private String logIntercepterTag = "Login-LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        RequestBody requestBody = chain.request().body();
        // Stays null for body-less requests such as GET, so the log prints "null" rather than
        // "***".
        String postRes = null;
        long t2 = System.nanoTime();//请求发起的时间
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // Only the copy in the buffer is read; the request still proceeds with its own body.
            requestBody.writeTo(buffer);
            requestBody.contentType();
            postRes = buffer.readUtf8();
        }
        // 请求参数含有账号密码，不直接输出
        Log.d(logIntercepterTag, "发送请求: method：" + request.method()
                + "\nurl：" + request.url()
                + "\n请求头：" + maskHeaders(request.headers()) + "\n请求参数: "
                + (postRes == null ? null : "***"));
        Response response = chain.proceed(request);
        // Logged as a raw nanoTime reading, not as an elapsed duration.
        long t3 = System.nanoTime();//收到响应的时间
        // peekBody copies at most 1 MiB (1048576 bytes) without consuming the real body, so
        // callers can still read it. The logged length is that of the copy, so larger bodies show
        // as 1048576.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        Log.d(logIntercepterTag, "发送请求: method：" + request.method() +
                "\n时间：" + t3 +
                "\nurl：" + response.request().url() +
                "\n请求头：" + maskHeaders(response.headers()) +
                "\n返回数据长度: " + responseBody.contentLength());
        return response;
    }

    // 隐藏鉴权请求头的值
    private static Headers maskHeaders(Headers headers) {
        // Headers is immutable, so masking builds a copy; set replaces every value of the header
        // with one "***".
        if (headers.get("data-authorization") == null) {
            return headers;
        }
        return headers.newBuilder().set("data-authorization", "***").build();
    }
}
