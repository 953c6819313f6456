/*
 * Builds the JSON strings returned to the page. Success uses code 0, message "成功" and optional
 * data; failure uses code -1 and a message.
 */
package com.valnovik.webcomponent.commonbusiness.bean;

import com.blankj.utilcode.util.GsonUtils;
import com.valnovik.component.log.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeResponse<T> implements Serializable {
    public int code;
    public String message;
    public T data;

    public static String success() {
        // Java resolves success(null) to the more specific JSONObject overload, and org.json drops
        // a key that is put with null, so the result has no data field.
        return success(null);
    }

    public static <T> String success(T data) {
        // An org.json object passed as a plain Object still goes through the JSONObject form.
        if (data instanceof JSONObject) {
            return success((JSONObject) data);
        }
        BridgeResponse<T> response = new BridgeResponse<>();
        response.code = 0;
        response.message = "成功";
        response.data = data;
        return GsonUtils.toJson(response);
    }

    /**
     * Nests data as a JSON object under "data" rather than as an escaped string. If building it
     * fails, the error text goes back through fail instead.
     */
    public static String success(JSONObject data) {

        JSONObject outerObj = new JSONObject();
        try {
            outerObj.put("code", 0);
            outerObj.put("message", "成功");
            outerObj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return fail(e.toString());
        }

        return outerObj.toString();
    }

    public static String error(String name) {
        // For example, error("token") returns code -1 with the message "token is error".
        return fail(name + " is error");
    }

    public static String nullError(String name) {
        return fail(name + " is null");
    }

    public static String fail() {
        return fail("失败");
    }

    /**
     * Every failure path ends here, so each failure is logged once.
     */
    public static String fail(String message) {
        BridgeResponse<Object> response = new BridgeResponse<>();
        response.code = -1;
        response.message = message;

        String str = GsonUtils.toJson(response);
        LogUtil.log("fail: " + str);
        return str;
    }
}
