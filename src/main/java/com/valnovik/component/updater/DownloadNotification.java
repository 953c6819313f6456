/*
 * Shows and updates one progress notification for the APK download, on its own channel from
 * Android 8 onward. The constructor builds the notification and gets the NotificationManager.
 * setNotificationProgress posts it again with throttling, and finishNotification removes it.
 */
package com.valnovik.component.updater;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class DownloadNotification {
    /**
     * Fixed ids, so every progress update replaces the same notification and finishNotification
     * can cancel it.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "2000";
    private static final Integer NOTIFICATION_ID = 1000;
    Context context;
    NotificationCompat.Builder builder;
    private NotificationManager manager;
    /**
     * Last posted progress in tenths of a percent, from 0 to 1000.
     */
    double lastProgress = 0;

    public DownloadNotification(Context context) {
        this.context = context;
        initNotication();
    }

    private void initNotication() {
        builder = getNotificationBuilder(context);
    }


    /**
     * Progress is measured in tenths of a percent: reading 512 of 2048 gives 250. The notification
     * is posted again only while lastProgress is still 0, or when progress has grown by at least 1
     * since the last post, which limits notify calls.
     */
    public void setNotificationProgress(long read, long total) {
        if (builder == null) {
            builder = getNotificationBuilder(context);
        }
        double currentProcess = (read * 1000.0) / total;
        double p = currentProcess - lastProgress;
        if (lastProgress == 0 || p >= 1) {
            builder.setProgress(1000, (int) currentProcess, false);
            manager.notify(NOTIFICATION_ID, builder.build());
            lastProgress = currentProcess;
            Log.d("DownloadNotification", "currentProcess = " + currentProcess + " p = " + p);
        }
    }

    private NotificationCompat.Builder getNotificationBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setOnlyAlertOnce(true);
        builder.setContentTitle("正在升级");
        builder.setSmallIcon(R.drawable.ic_updatee);
        // manager is set here, and the constructor reaches this point, so setNotificationProgress
        // can use it.
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "android", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        return builder;
    }

    public void finishNotification(Context context) {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        manager.cancel(NOTIFICATION_ID);
    }
}
