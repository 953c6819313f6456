/*
 * Opened when a push notification is clicked, it always finishes right after its work in onCreate
 * and onNewIntent. If no MainWebActivity is running and the intent carries a payload, it caches
 * the payload under JPushCache and relaunches the app. MainWebActivity.handleJPushData then picks
 * up that cached payload. Otherwise the intent goes to JPushManager.
 */
package com.valnovik.module.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.solviza.jpush.JPushManager;
import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.module.web.R;

public class PushClickActivity extends Activity {

    /**
     * Shared storage key read and removed by MainWebActivity.
     */
    public static String JPushCache = "J_PUSH_CACHE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_click_layout);
        // After a relaunch the click is not handed to JPushManager; the cached payload reaches the
        // page through MainWebActivity instead.
        if (handleAppLaunch()) {
            finish();
            return;
        }
        JPushManager.getInstance().handleNotificationClick(getIntent());
        finish();
    }

    /**
     * 处理app被jpush启动
     *
     * @return 主界面未运行、已缓存推送数据并重启app时为true
     */
    private boolean handleAppLaunch() {
        Intent intent = getIntent();
        if (intent != null) {
            String extraData = "";
            // The data URI is preferred. The emptiness test below always passes because extraData
            // is still empty, so the extras are read whenever there is no data URI.
            if (getIntent().getData() != null) {
                extraData = getIntent().getData().toString();
            } else if (TextUtils.isEmpty(extraData)) {
                if (getIntent().getExtras() != null) {
                    extraData = getIntent().getExtras().getString("JMessageExtra");
                }
            }
            if (!TextUtils.isEmpty(extraData)) {
                boolean run = false;
                // Scans the activity list for any MainWebActivity instance to decide whether the
                // app is already showing the web page.
                for (Activity activity : ActivityUtils.getActivityList()) {
                    if (activity instanceof MainWebActivity) {
                        run = true;
                        break;
                    }
                }
                if (!run) {
                    MMKVUtils.encode(JPushCache, extraData);
                    AppUtils.relaunchApp(true);
                }
                // For example, with a payload and no MainWebActivity in the list this returns true
                // after caching and relaunching. With one running it returns false, and onCreate
                // hands the intent to JPushManager.
                return !run;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat click while this activity is still alive goes straight to JPushManager, without
        // the relaunch check.
        JPushManager.getInstance().handleNotificationClick(intent);
        finish();
    }

}
