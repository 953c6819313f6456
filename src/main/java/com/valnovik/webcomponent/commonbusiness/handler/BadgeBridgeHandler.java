/*
 * Sets the launcher icon badge count from the badge value sent by H5, and answers the callback
 * only when that fails.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;

import com.valnovik.component.launcherbadge.LauncherBadgeManager;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角标
 */
public class BadgeBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            handleBadge(context, data);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are returned as the raw exception text rather than wrapped in a
            // BridgeResponse.
            function.onCallBack(e.toString());
        }
    }

    private void handleBadge(Context context, String data) throws JSONException {
        JSONObject dataJson = new JSONObject(data);
        if (dataJson.has("badge")) {
            String badge = dataJson.getString("badge");
            // The value is read as a string and then parsed, so "5" and 5 both give 5, while "abc"
            // throws and is reported above; a request without badge does nothing and gets no
            // reply.
            int count = Integer.parseInt(badge);
            // context must be an Activity, because its Application is what the badge manager
            // receives.
            LauncherBadgeManager.getInstance().setBadge(((Activity) context).getApplication(), count);
        }
    }
}
