/*
 * Takes an "email" field from the page's JSON request and hands it to SystemIntentUtil.sendEmail
 * to start composing a message; requests without that field, or with invalid JSON, do nothing.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

/**
 * desc：发送邮件内容
 */

public class EmailBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        handleSendEmail(mContext, handleData);
    }

    /**
     * Errors from parsing or from the intent helper are only printed; no reply goes back to the
     * page.
     */
    private void handleSendEmail(Context mContext, String handleData) {
        try {
            JSONObject jsonObject = new JSONObject(handleData);
            if (jsonObject.has("email")) {
                String email = jsonObject.getString("email");
                SystemIntentUtil.sendEmail(mContext, email, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
