/*
 * Opens SMS sending through SystemIntentUtil.sendSms with the phone and body from the request,
 * using empty strings for missing keys. No reply is sent in any case, and exceptions are only
 * logged.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

public class SmsBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        handleSms(context, data);
    }
    private void handleSms(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            String phone = json.has("phone") ? json.getString("phone") : "";
            String body = json.has("body") ? json.getString("body") : "";
            SystemIntentUtil.sendSms(context, phone, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
