/*
 * Lets the page verify or set a gesture lock through GestureLockManager. The "type" field selects
 * the flow: "0" verifies, "1" verifies and then sets a new lock, and "2" sets one directly.
 * Replies are plain strings, "0" for success and "-1" for failure. Bad input is answered at once
 * with the handle() callback, while flow results are sent later through the inherited mFunction.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.text.TextUtils;

import com.valnovik.component.gesturelock.GestureLockManager;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

public class GestureLockBridgeHandler extends LifecycleBridgeHandler {


    /**
     * Every path that cannot start a flow replies "-1": an unknown type, a missing "type" key, or
     * an exception while parsing.
     */
    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(handleData);
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                if (TextUtils.equals("0", type)) { // 校验
                    verifyGestureLock(false);
                } else if (TextUtils.equals("1", type)) { //校验后设置
                    verifyGestureLock(true);
                } else if (TextUtils.equals("2", type)) { //直接设置
                    setGestureLock();
                } else {
                    function.onCallBack("-1");
                }
            } else {
                function.onCallBack("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack("-1");
        }
    }

    /**
     * The String passed to sucess is ignored; the page only gets "0". Replies go through
     * mFunction, so that field must hold this request's callback when the listener fires.
     */
    private void setGestureLock() {
        GestureLockManager.getInstance().setGestureLock(mContext, new GestureLockManager.GestureLockSetListener() {
            @Override
            public void sucess(String txt) {
                //0: 设置成功  -1：设置失败
                mFunction.onCallBack("0");
            }

            @Override
            public void fail() {
                mFunction.onCallBack("-1");
            }
        });
    }

    /**
     * When isHad is true, a successful verify chains into setGestureLock and sends no reply of its
     * own. For type "1", the page therefore gets exactly one answer, from the set step. A failed
     * verify replies "-1" and never starts the set step.
     */
    private void verifyGestureLock(boolean isHad) {
        GestureLockManager.getInstance().verifyGestureLock(mContext, new GestureLockManager.GestureLockVerifyListener() {
            @Override
            public void sucess() {
                //0: 成功  -1：失败
                if (isHad) {
                    setGestureLock();
                } else {
                    mFunction.onCallBack("0");
                }
            }

            @Override
            public void fail() {
                mFunction.onCallBack("-1");
            }
        });
    }
}
