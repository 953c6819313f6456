package com.valnovik.module.main.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnovik.component.rxbus.RxBus;
import com.valnovik.wechat.BaseWXEntryActivity;
import com.valnovik.webcomponent.commonbusiness.bean.PublishBean;
import com.valnovik.webcomponent.commonbusiness.handler.MessageBridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen WeChat calls back (<package>.wxapi.WXEntryActivity). A WeChat login's profile is
 * handed to the page as the published event "onWechatLogin" ({openId, nickName, headImg}).
 */
public class WXEntryActivity extends BaseWXEntryActivity {
    private static final String TAG = "WXEntryActivity";
    public static final String EVENT_WECHAT_LOGIN = "onWechatLogin";

    @Override
    public void goLogin(String openId, String nickName, String headImg) {
        final PublishBean publishBean = new PublishBean();
        publishBean.event = EVENT_WECHAT_LOGIN;
        try {
            publishBean.data = new JSONObject().put("openId", openId).put("nickName", nickName)
                    .put("headImg", headImg).toString();
        } catch (JSONException e) {
            Log.e(TAG, "goLogin", e);
            return;
        }
        // The profile arrives on OkHttp's thread; the page is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RxBus.getDefault().post(publishBean, MessageBridgeHandler.ACTION_PUBLISH);
            }
        });
    }

    /**
     * This screen closes as soon as WeChat's answer is handled, so the profile request runs
     * without a dialog; its progress is logged.
     */
    @Override
    public void showLoading(boolean visible) {
        Log.d(TAG, visible ? "fetching the WeChat profile" : "WeChat profile request done");
    }
}
