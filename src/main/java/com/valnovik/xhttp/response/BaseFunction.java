package com.valnovik.xhttp.response;

import io.reactivex.functions.Function;

/**
 * Unwraps a reply envelope: its data when it reports success, else an error with its message.
 */
public class BaseFunction<T> implements Function<ResponseData<T>, T> {
    @Override
    public T apply(ResponseData<T> responseData) throws Exception {
        if (responseData.isSuccess() && responseData.getData() != null) {
            return responseData.getData();
        }
        throw new Exception(responseData.getMessage());
    }
}
