/*
 * GET request whose three execute overloads wrap the caller's type, class or callback in a proxy
 * typed with CustomApiResult, so the library treats each response as that envelope and hands only
 * its payload T onward. The getters expose the base request's url and baseUrl.
 */
package com.valnovik.http.rxeasyhttp.custom;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

/**
 * <p>描述：自定义Get请求</p>
 */
public class CustomGetRequest extends GetRequest {

    public CustomGetRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Observable<T> execute(Type type) {
        // The empty braces create an anonymous subclass, which keeps the generic arguments
        // readable at runtime.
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
    public String getUrl() {
        return url;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
}
