/*
 * Generic response envelope holding a numeric code, a message and a payload body. It is adapted to
 * the ResponseData contract of the xhttp layer.
 */
package com.valnovik.http.business.bean;

import com.valnovik.xhttp.response.ResponseData;

public class ApiData<T> implements ResponseData<T> {
    public int code;
    public String message;
    public T body;

    @Override
    public boolean isSuccess() {
        // Only code 2000 counts as success.
        return code == 2000;
    }

    @Override
    public String getCode() {
        return String.valueOf(code);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public T getData() {
        return body;
    }
}
