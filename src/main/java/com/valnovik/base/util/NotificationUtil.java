/*
 * Registers a high-importance notification channel with a fixed id, plus a Chinese name and
 * description that appear in system settings.
 */
package com.valnovik.base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    private final String TAG = NotificationUtil.class.getSimpleName();

    private final String OPPO_CHANNEL_ID = "EBSOppoChannelId";
    private final String CHANNEL_NAME = "待办";
    private final String CHANNEL_DESCRIPTION = "待办信息";

    private NotificationUtil() {
    }

    public static NotificationUtil getInstance() {
        return NotificationUtil.SingletonHolder.sInstance;
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily under the JVM's class-initialisation lock.
     */
    private static class SingletonHolder {
        static NotificationUtil sInstance = new NotificationUtil();
    }

    public void registerOppoChannel(Context context) {
        // NotificationChannel exists only from API 26. Creating a channel whose id already exists
        // updates only its name and description, so repeated calls do no harm.
        NotificationChannel channel = new NotificationChannel(OPPO_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

        channel.setDescription(CHANNEL_DESCRIPTION);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        notificationManager.createNotificationChannel(channel);
    }
}
