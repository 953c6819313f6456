/*
 * Maps network and HTTP failures to exceptions with user-facing messages; other throwables pass
 * through.
 */
package com.valnovik.xhttp.utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ExceptionUtils {


    public static Throwable parseThrowable(Throwable t) {
        Throwable throwable;
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            throwable = new Exception("连接失败,请稍后重试");
        } else if (t instanceof SocketTimeoutException) {
            throwable = new Exception("连接超时,请检查网络");
        } else if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            // Only 403 gets its own message asking for login again; other codes return the
            // original exception.
            switch (httpException.code()) {
                case 403:
                    throwable = new Exception("登录信息过期，请重新登录");
                    break;
                default:
                    throwable = t;
                    break;
            }
        } else if (t == null) {
            throwable = new Exception("未知异常");
        } else {
            throwable = t;
        }
        return throwable;
    }
}
