// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: names the reply envelope and the
// data type of a request read as an Observable.
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclass it with the envelope as first type argument, e.g.
 * {@code new CallClazzProxy<MyResult<T>, T>(type) {}}.
 */
public abstract class CallClazzProxy<T extends ApiResult<R>, R> {
    private final Type type;

    public CallClazzProxy(Type type) {
        this.type = type;
    }

    public Class<?> getResultClass() {
        return resultClass(getClass());
    }

    public Type getDataType() {
        return type;
    }

    /** The raw class of a proxy subclass's first type argument; ApiResult when unnamed. */
    static Class<?> resultClass(Class<?> proxyClass) {
        Type generic = proxyClass.getGenericSuperclass();
        if (generic instanceof ParameterizedType) {
            Type first = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (first instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) first).getRawType();
            }
            if (first instanceof Class) {
                return (Class<?>) first;
            }
        }
        return ApiResult.class;
    }
}
