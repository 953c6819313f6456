/*
 * Callback pair that receives either a request's data or an error message.
 */
package com.valnovik.http.listener;

/***
 * 协议执行回调
 */
public interface NetListener<T> {
    void success(T data);

    void error(String msg);
}
