// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: names the reply envelope a
// callback request is read with.
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.Type;

/**
 * Subclass it with the envelope as first type argument, e.g.
 * {@code new CallBackProxy<MyResult<T>, T>(callBack) {}}; the data type comes from the callback.
 */
public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    public Class<?> getResultClass() {
        return CallClazzProxy.resultClass(getClass());
    }

    public Type getDataType() {
        return callBack == null ? Object.class : CallBack.dataType(callBack.getClass());
    }
}
