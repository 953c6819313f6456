/*
 * Pushes lifecycle events from the native side to the page; handle() does nothing, so page calls
 * have no effect. On activity creation, it sends one "onActivityCreate" message first. It then
 * registers a foreground/background listener that sends "appStateChange", and subscribes to RxBus
 * under THIRD_APP_DATA to forward strings as "otherAppData". onActivityDestroy removes both
 * registrations.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;
import com.beltevio.jsbridge.core.OnBridgeCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoadJsBridgeHandler extends LifecycleBridgeHandler {
    /**
     * RxBus tag that other code must post String events under for them to reach the page.
     */
    public static final String THIRD_APP_DATA = "thirdAppData";
    /**
     * Kept so onActivityDestroy can unregister the same listener instance that was registered.
     */
    private Utils.OnAppStatusChangedListener listener;

    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
    }


    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        sendActivityCreate();
        registerAppStatusChanged();
        sendThirdAppData();
    }

    private void sendThirdAppData() {
        // Subscribed with this handler as owner, so RxBus.getDefault().unregister(this) in
        // onActivityDestroy removes it. Events arrive on the main thread before being sent to the
        // page.
        RxBus.getDefault().subscribe(this, THIRD_APP_DATA, AndroidSchedulers.mainThread(), new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                sendData("otherAppData", s, new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        LogUtil.log("onReceiveThirdAppData:onCallBack: " + data);
                    }
                });
            }
        });
    }

    private void sendActivityCreate() {
        sendData("onActivityCreate", "I am from onActivityCreate", new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                LogUtil.log("onCallBack: " + data);
            }
        });
    }

    private void registerAppStatusChanged() {
        // The app-wide listener fires for any activity going to the foreground or background, not
        // only this page's activity, and sends the page "onForeground" or "onBackground".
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
        // The null check covers a destroy that comes without a matching create, when no listener
        // was ever registered.
        if (listener != null) {
            AppUtils.unregisterAppStatusChangedListener(listener);
        }

        RxBus.getDefault().unregister(this);
    }
}
