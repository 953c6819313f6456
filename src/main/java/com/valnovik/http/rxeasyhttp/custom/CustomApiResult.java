/*
 * Response envelope for the custom server format: the inherited message and data accessors are
 * redirected to the local message and body fields, and success is judged only by the inherited
 * code.
 */
package com.valnovik.http.rxeasyhttp.custom;

import com.zhouyou.http.model.ApiResult;

import java.io.Serializable;

/**
 * <p>描述：用户自定义的接口返回格式封装(必须继承ApiResult)</p>
 */
public class CustomApiResult<T> extends ApiResult<T> implements Serializable {

    T body;
    String message="";

    @Override
    public String getMsg() {
        return message;
    }

    @Override
    public void setMsg(String msg) {
        this.message=msg;
    }

    @Override
    public T getData() {
        return body;
    }

    @Override
    public void setData(T data) {
        this.body=data;
    }

    @Override
    public boolean isOk() {
        // A code of 2000 is the only success value; any other code counts as a failure.
        return getCode()==2000;
    }

    @Override
    public String toString() {
        return "CustomApiResult{" +
                "code=\'" +getCode()+"\'"+
                ",message=\'" + message + "\'"+
                ", body=" + body +
                '}';
    }
}
