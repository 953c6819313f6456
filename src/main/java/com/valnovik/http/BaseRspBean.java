package com.valnovik.http;

/**
 * Reply envelope of the app's server as Retrofit reads it: {code, message, body}; code 2000 is
 * success.
 */
public class BaseRspBean<T> {
    public static final int SUCCESS = 2000;

    private int code;
    private String message;
    private T body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return body;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
