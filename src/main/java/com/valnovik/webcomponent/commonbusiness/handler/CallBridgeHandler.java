/*
 * Opens the phone dialer for the number in the phone field of the JSON sent by H5. The callback is
 * never called, whether the request succeeds, lacks phone or fails to parse, and errors are only
 * printed.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

/**
 * 调用拨号的页面
 */
public class CallBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        handleCall(data, context);
    }

    /**
     * 处理拨打电话
     */
    private void handleCall(String data, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("phone")) {
                String phone = jsonObject.getString("phone");
                SystemIntentUtil.openCallView(context.getApplicationContext(), phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
