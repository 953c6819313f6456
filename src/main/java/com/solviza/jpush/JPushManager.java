package com.solviza.jpush;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.solviza.jpush.utils.LogUtils;
import com.valnovik.component.rxbus.RxBus;

import cn.jpush.android.api.JPushInterface;

/**
 * Entry point of the push module: starts JPush, runs the alias operations (their results come back
 * through PushMessageReceiver.onAliasOperatorResult) and hands notification clicks to the page.
 */
public class JPushManager {
    private static volatile JPushManager instance;

    private Application application;
    private int sequence;

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        if (instance == null) {
            synchronized (JPushManager.class) {
                if (instance == null) {
                    instance = new JPushManager();
                }
            }
        }
        return instance;
    }

    public void initJPush(Application application) {
        this.application = application;
        JPushInterface.init(application);
    }

    public String getRegistrationID() {
        return JPushInterface.getRegistrationID(application);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(application, nextSequence(), alias);
    }

    public void delAlias() {
        JPushInterface.deleteAlias(application, nextSequence());
    }

    public void getAlias() {
        JPushInterface.getAlias(application, nextSequence());
    }

    private synchronized int nextSequence() {
        return ++sequence;
    }

    /**
     * The push arrives as the intent's data URI or, from vendor channels, as the "JMessageExtra"
     * extra; it is posted as text like the copy MainWebActivity replays after a relaunch.
     */
    public void handleNotificationClick(Intent intent) {
        if (intent == null) {
            return;
        }
        String data = null;
        if (intent.getData() != null) {
            data = intent.getData().toString();
        } else if (intent.getExtras() != null) {
            data = intent.getExtras().getString("JMessageExtra");
        }
        LogUtils.d("[JPushManager] handleNotificationClick = " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        RxBus.getDefault().post(data, "jpushNotificationClick");
        RxBus.getDefault().postSticky(data, "jpushNotificationClickSticky");
    }
}
