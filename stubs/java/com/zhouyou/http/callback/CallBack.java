// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: a request's callback.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * All methods run on the main thread: onStart before the request, then onSuccess followed by
 * onCompleted, or onError alone. T is the type the reply's data is read as (String: the raw reply).
 */
public abstract class CallBack<T> {
    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** T as bound by a (usually anonymous) subclass; Object when it is not bound. */
    static Type dataType(Class<?> callBackClass) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = callBackClass;
        while (c != null && c != CallBack.class) {
            Class<?> parent = c.getSuperclass();
            Type generic = c.getGenericSuperclass();
            if (parent != null && generic instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
                TypeVariable<?>[] vars = parent.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    bindings.put(vars[i], bindings.containsKey(arg) ? bindings.get(arg) : arg);
                }
            }
            c = parent;
        }
        Type type = bindings.get(CallBack.class.getTypeParameters()[0]);
        return type == null || type instanceof TypeVariable ? Object.class : type;
    }
}
