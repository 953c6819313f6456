/*
 * Builds JSON reply strings with a shared Gson instance. Success replies carry code 0, a fixed
 * message and an optional data payload. Failure replies carry code -1 and a message, with no data.
 */
package com.valnovik.component.web;

import com.google.gson.Gson;

import java.io.Serializable;

public class ResponseData<T> implements Serializable {
    private static final Gson gson = new Gson();
    public int code;
    public String message;
    public T data;


    public static String success() {
        return success(null);
    }

    public static <T> String success(T obj) {
        ResponseData<T> result = new ResponseData<>();
        result.code = 0;
        result.message = "成功";
        result.data = obj;
        // Gson skips null fields by default, so success() with no argument produces JSON that has
        // no "data" key.
        return gson.toJson(result);
    }

    public static String fail() {
        return fail("失败");
    }

    public static String fail(String messsage) {
        ResponseData<Object> result = new ResponseData<>();
        result.code = -1;
        // The data field is left null here, so failure JSON holds only code and message.
        result.message = messsage;
        return gson.toJson(result);
    }
}
