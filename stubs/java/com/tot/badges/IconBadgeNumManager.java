// Stand-in for the IconBadgeNum library (library not served): puts the count on the badge
// notification and hands it to the home launcher with the launchers' badge broadcast.
package com.tot.badges;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

public class IconBadgeNumManager {

    public Notification setIconBadgeNum(Application context, Notification notification, int count) throws Exception {
        if (notification != null) {
            notification.number = count;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
        context.sendBroadcast(intent);
        return notification;
    }
}
