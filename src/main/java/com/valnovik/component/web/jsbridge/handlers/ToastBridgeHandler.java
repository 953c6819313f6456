/*
 * Shows a short toast with text from the page, then answers success.
 */
package com.valnovik.component.web.jsbridge.handlers;

import android.content.Context;
import android.widget.Toast;

import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

/**
 * @description 显示一条Toast：data 为要显示的文字，或带 message 字段的 JSON
 */
public class ToastBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context activity, String data, CallBackFunction function) {
        String message = data == null ? "" : data;
        try {
            // JSON with a message field shows that field, e.g. {"message":"hi"} shows hi. Plain
            // text, or JSON without message, is shown as given, and null shows an empty toast.
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            // plain text
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        function.onCallBack(ResponseData.success());
    }
}
