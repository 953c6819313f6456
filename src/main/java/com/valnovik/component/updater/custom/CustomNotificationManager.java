/*
 * Shows the updater's download progress and its "download finished" state in the system
 * notification shade, and turns a tap on that notification into an intent for the update activity.
 * One lazily created instance holds the NotificationManager and the last built Notification, so
 * every caller shares both. getBuilder must run before anything is posted, because it is where the
 * manager is first fetched and, on Android O and later, where the channel is registered. On
 * devices that may not yet install packages, the tap intent asks for the unknown-sources
 * permission instead of carrying the saved APK path.
 */
package com.valnovik.component.updater.custom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;
import com.valnovik.component.updater.IUpdateInfo;
import com.valnovik.component.updater.R;
import com.valnovik.component.updater.Updater;

public class CustomNotificationManager {
    /**
     * Lazily created shared instance; getInstance hands the same object to every caller.
     */
    private static CustomNotificationManager notificationManager;
    /**
     * Fetched from the context the first time getBuilder or finishNotification runs, then reused.
     */
    private NotificationManager manager;
    private Notification notification;
    /**
     * The progress and completion notifications post under this one ID, so each post replaces the
     * last and a single cancel clears whichever is showing.
     */
    private static final Integer NOTIFICATION_ID = 1000;
    private static final String NOTIFICATION_CHANNEL_ID = "2000";
    private static final String EXTRA_APK_PATH = "extra_apk_path";
    private static final String ACTION_MANAGE_UNKNOWN_APP_SOURCES = "com.solviza.argc.updater.Updater.UpdateActivity.ACTION_MANAGE_UNKNOWN_APP_SOURCES";
    private static final String ACTION_INSTALL_APP = "com.solviza.argc.updater.Updater.UpdateActivity.ACTION_INSTALL_APP";

    private CustomNotificationManager() {}

    public static CustomNotificationManager getInstance() {
        if (notificationManager == null) {
            notificationManager = new CustomNotificationManager();
        }
        return notificationManager;
    }

    /**
     * The bar is determinate with progress out of max. For example, progress 2500 and max 10000
     * draws a quarter-full bar. setOnlyAlertOnce keeps the frequent updates from sounding or
     * vibrating again once the first alert has played.
     */
    public void setNotificationProgress(Context context, int progress, int max) {
        NotificationCompat.Builder builder = getBuilder(context);
        builder.setContentTitle("正在升级");
        builder.setOnlyAlertOnce(true);
        builder.setProgress(max, progress, false);
        notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Any earlier notification, usually the progress bar, is cancelled first, so the finished
     * notice is posted fresh rather than updated in place. Tapping it fires the intent from
     * getDefalutIntent.
     */
    public void installApk(Context context, Updater<IUpdateInfo> mUpdate) {
        if (manager != null && notification != null){
            manager.cancel(NOTIFICATION_ID);
        }
        NotificationCompat.Builder builder = getBuilder(context);
        builder.setContentTitle("下载完成");
        builder.setContentText("下载完成，点击安装！！!");
        builder.setContentIntent(getDefalutIntent(context, mUpdate));
        notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }
    /**
     * Returns a new builder on every call, with default sound, vibration and lights. It also
     * initialises manager, which the posting methods depend on before they call notify. On Android
     * O and later a channel is required, and registering an existing channel ID again leaves that
     * channel in place.
     */
    private NotificationCompat.Builder getBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.ic_updatee);
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "android",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        return builder;
    }
    /**
     * Looks up the manager itself, so it works even when nothing has been posted yet.
     */
    public void finishNotification(Context context) {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * The path is read from the updater only when installs are allowed, or always below Android O,
     * which has no per-app install permission. Otherwise the intent only carries the action that
     * leads the user to the unknown-sources setting.
     */
    private PendingIntent getDefalutIntent(Context context, Updater<IUpdateInfo> updater) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        Intent intent = new Intent(Utils.getApp(), Updater.UpdateActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            }else {
                String saveApkPath = updater.getUpdateInfo().getSaveApkPath();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(ACTION_INSTALL_APP);
                intent.putExtra(EXTRA_APK_PATH,saveApkPath);
            }
        }else{
            String saveApkPath = updater.getUpdateInfo().getSaveApkPath();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(ACTION_INSTALL_APP);
            intent.putExtra(EXTRA_APK_PATH,saveApkPath);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent,
        // with its extras replaced by the latest ones.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
