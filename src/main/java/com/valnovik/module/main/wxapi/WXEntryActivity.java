package com.valnovik.module.main.wxapi;

import android.util.Log;

import com.valnovik.wechat.BaseWXEntryActivity;

/**
 * The screen WeChat calls back (<package>.wxapi.WXEntryActivity). The page gets each result from
 * the WeChat handler (a login's code included); the app has no login of its own with a WeChat
 * profile, so the fetched profile is only logged.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
    private static final String TAG = "WXEntryActivity";

    @Override
    public void goLogin(String openId, String nickName, String headImg) {
        Log.d(TAG, "WeChat user " + openId + " " + nickName + " " + headImg);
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
