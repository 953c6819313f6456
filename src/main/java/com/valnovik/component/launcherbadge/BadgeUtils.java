/*
 * Sets the app's launcher badge count on Huawei, Honor and vivo launchers. Huawei and Honor share
 * one path: a content-provider call carrying the package, the launcher activity's class and the
 * count. vivo gets a broadcast with the same data instead. Every path prints and swallows its
 * exceptions, so a launcher that lacks the provider or receiver has no effect on the caller.
 */
package com.valnovik.component.launcherbadge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 厂商桌面角标接口（华为、荣耀、vivo）
 */
public class BadgeUtils {
    private static final String HUAWEI_BADGE_URI = "content://com.huawei.android.launcher.settings/badge/";
    private static final String HONOR_BADGE_URI = "content://com.hihonor.android.launcher.settings/badge/";
    private static final String VIVO_BADGE_ACTION = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM";
    /** Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND (hidden constant). */
    private static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;

    private BadgeUtils() {
    }

    public static void setHuaWeiBadgeNum(Context context, int num) {
        setLauncherProviderBadge(context, HUAWEI_BADGE_URI, num);
    }

    public static void setHonorBadgeNum(Context context, int num) {
        setLauncherProviderBadge(context, HONOR_BADGE_URI, num);
    }

    public static void setViVOBadgeNum(Context context, int num) {
        try {
            Intent intent = new Intent(VIVO_BADGE_ACTION);
            intent.putExtra("packageName", context.getPackageName());
            // getLauncherClassName returns "" when the package has no launch activity, and the
            // broadcast is still sent.
            intent.putExtra("className", getLauncherClassName(context));
            intent.putExtra("notificationNum", num);
            // The flag lets the broadcast reach receivers that are not running in the foreground.
            intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Huawei and Honor launchers take the count through their settings provider.
     */
    private static void setLauncherProviderBadge(Context context, String uri, int num) {
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", getLauncherClassName(context));
            extra.putInt("badgenumber", num);
            // "change_badge" is the method name passed to the provider's call, with the extras as
            // its arguments.
            context.getContentResolver().call(Uri.parse(uri), "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getLauncherClassName(Context context) {
        // getLaunchIntentForPackage returns null for an app without a launcher activity, which is
        // why both nulls are checked.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        return component == null ? "" : component.getClassName();
    }
}
