// Stand-in for the IconBadgeNum library (library not served): a plain launcher that holds the badge
// count it is given and puts it on the badge notification.
package com.tot.badges;

import android.app.Application;
import android.app.Notification;

public class IconBadgeNumManager {
    private static int sBadgeNum;

    public Notification setIconBadgeNum(Application context, Notification notification, int count) throws Exception {
        sBadgeNum = Math.max(count, 0);
        if (notification != null) {
            notification.number = sBadgeNum;
        }
        return notification;
    }

    /**
     * The count the launcher shows now.
     */
    public static int getIconBadgeNum() {
        return sBadgeNum;
    }
}
