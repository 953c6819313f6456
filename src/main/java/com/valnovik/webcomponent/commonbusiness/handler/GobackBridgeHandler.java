/*
 * Handles the page's request to go back or close. Inside a JsBridgeActivity, a "close" value of
 * "true" finishes the activity and any other value steps back through goBack(). A missing "close"
 * key, a parse error, or any other Context type finishes the activity instead.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

public class GobackBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context mContext, String s, CallBackFunction callBackFunction) {
        handleGoback(mContext, s);
    }

    /**
     * In every branch, mContext is cast to Activity, so the handler assumes it is called from an
     * Activity. Only the exact string "true" closes; "false", "1" or "" all go back one step.
     */
    private void handleGoback(Context mContext, String handleData) {
        if (mContext instanceof JsBridgeActivity) {
            try {
                JSONObject jsonObject = new JSONObject(handleData);
                if (jsonObject.has("close")) {
                    String close = jsonObject.getString("close");
                    if (TextUtils.equals("true", close)) {
                        ((Activity) mContext).finish();
                    } else {
                        ((JsBridgeActivity) mContext).goBack();
                    }
                } else {
                    ((Activity) mContext).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ((Activity) mContext).finish();
            }
        } else {
            ((Activity) mContext).finish();
        }
    }
}
