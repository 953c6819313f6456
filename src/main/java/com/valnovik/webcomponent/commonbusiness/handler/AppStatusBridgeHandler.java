/*
 * Pushes app foreground and background changes to H5 for as long as the hosting activity lives.
 * onActivityCreate builds one OnAppStatusChangedListener, keeps it in a field and registers it,
 * and onActivityDestroy unregisters that same instance, so the two lifecycle calls must come in
 * that order. Each change is sent as an appStateChange message whose payload is onForeground or
 * onBackground, and the H5 reply is only logged. handle is empty, so calls from H5 to this handler
 * get no response.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;
import com.beltevio.jsbridge.core.OnBridgeCallback;

/**
 * 应用前后台切换时通知h5
 */
@Deprecated
public class AppStatusBridgeHandler extends LifecycleBridgeHandler {

    /**
     * Kept in a field so that onActivityDestroy can unregister exactly the instance that
     * onActivityCreate registered.
     */
    private Utils.OnAppStatusChangedListener listener;

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        listener = new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                LogUtil.log("进入前台h5：" + activity.getClass().getSimpleName());
                sendData("appStateChange", "onForeground", new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        LogUtil.log("onForeground:" + data);
                    }
                });
            }

            @Override
            public void onBackground(Activity activity) {
                LogUtil.log("退到后台h5：" + activity.getClass().getSimpleName());
                sendData("appStateChange", "onBackground", new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        LogUtil.log("onBackground:" + data);
                    }
                });
            }
        };
        AppUtils.registerAppStatusChangedListener(listener);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        AppUtils.unregisterAppStatusChangedListener(listener);
    }

    @Override
    public void handle(Context context, String data, CallBackFunction function) {

    }
}
