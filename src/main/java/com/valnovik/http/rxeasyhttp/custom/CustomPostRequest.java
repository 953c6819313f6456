/*
 * POST request that, like the GET variant, wraps each execute target in a CustomApiResult proxy so
 * callers receive only the payload. It adds getters for headers, JSON body, url and baseUrl. The
 * constructor also rewrites a non-null baseUrl from an absolute url.
 */
package com.valnovik.http.rxeasyhttp.custom;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;

/**
 * <p>描述：自定义Post请求</p>
 */
public class CustomPostRequest extends PostRequest {

    public CustomPostRequest(String url) {
        super(url);
        // Only absolute http or https urls are handled here; relative paths keep the baseUrl the
        // superclass set.
        if (baseUrl != null && url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            this.httpUrl = HttpUrl.parse(url);
            // Only the protocol and host are kept, so any port or path in the url is dropped from
            // baseUrl.
            this.baseUrl = httpUrl.url().getProtocol()+"://"+httpUrl.url().getHost()+"/";
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Observable<T> execute(Type type) {
        return super.execute(new CallClazzProxy<CustomApiResult<T>, T>(type) {});
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Observable<T> execute(Class<T> clazz) {
        return super.execute(new CallClazzProxy<CustomApiResult<T>, T>(clazz) {});
    }
    @Override
    public <T> Disposable execute(CallBack<T> callBack) {
        return super.execute(new CallBackProxy<CustomApiResult<T>, T>(callBack) {});
    }
    public HttpHeaders getHeaders() {
        return headers;
    }
    public String getJson() {
        return json;
    }
    public String getUrl() {
        return url;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
}
