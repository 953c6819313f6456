/*
 * Holds shared user-facing error messages for data, system, expired-login, connection and timeout
 * failures.
 */
package com.valnovik.xhttp.constant;

public interface HttpConstants {

    String ERROR_DATA = "数据异常，请稍后重试";
    String ERROR_SYSTEM = "系统异常";
    String ERROR_LOGIN_EXPIRED = "登录信息过期，请重新登录";
    String ERROR_CONNECT_FAIL = "连接失败,请稍后重试";
    String ERROR_CONNECT_TIMEOUT = "连接超时,请检查网络";
}
