// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: the default reply envelope.
package com.zhouyou.http.model;

/**
 * {code, msg, data}; code 0 is success. Subclasses name their own envelope (see CallBackProxy).
 */
public class ApiResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return code == 0;
    }
}
