/*
 * RxJava mapping step that unwraps an ApiData envelope into its body. Any non-success code becomes
 * a thrown exception, so the failure reaches the subscriber's onError.
 */
package com.valnovik.http.business.response;

import com.valnovik.http.business.bean.ApiData;
import com.valnovik.http.business.bean.AppConfigErrorBean;
import com.valnovik.http.business.exception.OpenApiException;

import io.reactivex.functions.Function;

public class OpenApiFunction<T> implements Function<ApiData<T>, T> {
    @Override
    public T apply(ApiData<T> tApiData) throws Exception {
        //apply applyError 中可过滤处理 ，不处理则继续处理
        switch (tApiData.code) {
            case 2000:
                // A success code with no body still fails, because the caller expects a non-null
                // value.
                if (tApiData.body == null) {
                    throw new Exception(tApiData.message);
                }
                return tApiData.body;

            case 9005:
            case 9006:
            case 9007:
            case 9008:
            case 9004:
            case 9100:
            case 9001:
                // These codes raise an OpenApiException that carries the code, so subscribers can
                // tell them apart from a plain Exception. For example, code 9005 arrives with code
                // 9005.
                AppConfigErrorBean errorBean = new AppConfigErrorBean();
                errorBean.code = tApiData.code;
                errorBean.message = tApiData.message;
                throw new OpenApiException(errorBean.code, errorBean.message);

            default:

        }
        // Any other code ends here as a plain Exception that carries only the message.
        throw new Exception(tApiData.message);
    }
}
