/*
 * Reply envelope with a string status code, a message and a payload; code starts as SUCESS, "0",
 * and setFail switches it to "-1".
 */
package com.valnovik.component.web.jsbridge.handlers;

/**
 * @description 返回数据
 */
public class NativeBridgeResult {
    public static final String SUCESS = "0";
    public static final String FAIL = "-1";

    public String code = SUCESS;
    public String message = "";
    public Object data;

    public void setSucess() {
        this.code = SUCESS;
    }

    public void setFail() {
        this.code = FAIL;
    }
}
