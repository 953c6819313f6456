/*
 * Stores two back-handling modes that the web page sets through handle and applies them when the
 * system back key or the container's own back control fires. onSystemBackPressed and
 * onNativeBackPressed each first notify the page through sendData under their own event name, then
 * pass their stored mode to executeBack. executeBack goes back inside the container, runs the
 * activity's system back, or does nothing. Both modes start as "native" and keep their last value
 * until a later handle call changes them, so only handle calls made before a back press affect it.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.text.TextUtils;

import com.valnovik.component.log.LogUtil;
import com.valnovik.component.web.jsbridge.base.BaseBackBridgeHandler;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;
import com.beltevio.jsbridge.core.OnBridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBackBridgeHandler extends BaseBackBridgeHandler {
    private final String BACK_TYPE_SYSTEM = "system";
    private final String BACK_TYPE_NATIVE = "native";
    private final String BACK_TYPE_SELF = "self";
    /**
     * systemBackType drives onSystemBackPressed and nativeBackType drives onNativeBackPressed; any
     * string is accepted, and unrecognised values reach executeBack's final branch.
     */
    String systemBackType = "native";
    String nativeBackType = "native";


    @Override
    public void onSystemBackPressed(Context context) {
        LogUtil.log("onSystemBackPressed:" + systemBackType);
        // The notice goes out before the back action runs; its reply callback only logs, so the
        // back action never waits for the page.
        sendData("onSystemBackListener", "I am from SystemBack", new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                LogUtil.log("onSystemBackPressed onCallBack:" + data);
            }
        });
        this.executeBack(context, systemBackType);
    }

    @Override
    public void onNativeBackPressed(Context context) {
        LogUtil.log("onNativeBackPressed:"+nativeBackType);
        sendData("onNativeBackListener", "I am from nativeBack", new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                LogUtil.log("onSystemBackPressed onCallBack:" + data);
            }
        });
        this.executeBack(context, nativeBackType);
    }

    /**
     * A null context returns with no back action; otherwise the context must be a JsBridgeActivity
     * or the cast throws ClassCastException.
     */
    private void executeBack(Context context, String backType) {
        if (context == null) return;
        JsBridgeActivity activity = (JsBridgeActivity) context;
        if (TextUtils.equals(BACK_TYPE_NATIVE, backType)) {
            activity.goBack();
        } else if (TextUtils.equals(BACK_TYPE_SYSTEM, backType)) {
            activity.onSystemBackPressed();
        } else if (TextUtils.equals(BACK_TYPE_SELF, backType)) {

        } else {
            // Any value other than native, system and self, for example "" or "web", falls back to
            // system back; "self" deliberately does nothing here, leaving the page to react to the
            // notice sent earlier.
            activity.onSystemBackPressed();
        }
    }

    /**
     * JS 调 Native 原数据：
     * {
     * "systemBackType": "native",// system:执行系统返回; native:执行交互容器返回; self:不实现返回处理事件，返回类型type将直接以onSystemBackListener或onNativeBackListener的形式告诉web
     * "nativeBackType": "native", // system:执行系统返回; native:执行交互容器返回; self:不实现返回处理事件，返回类型type将直接以onSystemBackListener或onNativeBackListener的形式告诉web
     * }
     *
     * @param context             activity
     * @param data                json数据，规则见内部说明
     * @param OnCallBackFunction  容器js 处理完成给web的返回
     */
    @Override
    public void handle(Context context, String data, CallBackFunction OnCallBackFunction) {
        try {
            // Absent keys keep their current values: {"systemBackType":"self"} changes only the
            // system mode. A parse failure leaves both modes unchanged and answers error "data",
            // and a null callback is skipped in both outcomes.
            JSONObject object = new JSONObject(data);
            if (object.has("systemBackType")) {
                systemBackType = object.getString("systemBackType");
            }
            if (object.has("nativeBackType")) {
                nativeBackType = object.getString("nativeBackType");
            }
            if (OnCallBackFunction != null) {
                OnCallBackFunction.onCallBack(BridgeResponse.success());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (OnCallBackFunction != null) {
                OnCallBackFunction.onCallBack(BridgeResponse.error("data"));
            }
        }
    }
}
