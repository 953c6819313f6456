/*
 * Result callback: onSuccess receives parsed data, and onFail receives a message.
 */
package com.valnovik.wechat.http;

public interface ApiCallback<T> {
    void onSuccess(T data);
    void onFail(String msg);
}
