/*
 * Login outcome callback; OkhttpUtils invokes it from OkHttp's background callback thread.
 */
package com.valnovik.component.loginlib.listener;

public interface LoginListener {

    void onSuccess(String result);

    void onFail(String result);
}
