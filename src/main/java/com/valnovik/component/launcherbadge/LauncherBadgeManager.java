/*
 * Sets an app icon badge count by choosing a route from Build.MANUFACTURER. Two manufacturer
 * strings go to BadgeUtils vendor calls, and one is left untouched. Another needs a vendor
 * permission first. Any other falls back to IconBadgeNumManager plus a notification that is posted
 * and cancelled at once. Before any route, setBadge checks notification permission and may show a
 * dialog leading to system settings. The singleton holds the fixed notification id and channel id
 * shared by the builder, the channel factory and the settings dialog.
 */
package com.valnovik.component.launcherbadge;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tot.badges.IconBadgeNumManager;

import java.util.List;

public class LauncherBadgeManager {

    private static LauncherBadgeManager badgeManager;
    /**
     * Fixed id, so every post in setBadgeNotification replaces and then cancels the same
     * notification entry.
     */
    private int notificationId = 32154;
    /**
     * Used when creating the channel and as the channel extra in the settings dialog, so the
     * dialog targets the channel the badge notifications use.
     */
    private String channelId = "test";
    private String channelName = "test";

    private IconBadgeNumManager iconBadgeNumManager = new IconBadgeNumManager();

    private LauncherBadgeManager() {
    }

    public static LauncherBadgeManager getInstance() {
        if (badgeManager == null) {
            badgeManager = new LauncherBadgeManager();
        }
        return badgeManager;
    }

    public void setBadge(Application context, int num) {
        // Not awaited: on API 33 and up it only starts a request whose callback may later show the
        // dialog, so the routes below run at once either way.
        checkNotificationEnable(context);
        Notification notification = getNotification(context, num);
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            BadgeUtils.setHuaWeiBadgeNum(context, num);
        } else if (Build.MANUFACTURER.equals("HONOR")) {
            BadgeUtils.setHonorBadgeNum(context, num);
            // This branch calls both vendor setters; the second is the same one used by the branch
            // above.
            BadgeUtils.setHuaWeiBadgeNum(context, num);
        } else if (Build.MANUFACTURER.equals("Xiaomi")) {
            // 小米不做处理
        } else if(Build.MANUFACTURER.equals("vivo")){
            // If the vendor badge permission is missing, the badge is set only from the request
            // callback once everything is granted; otherwise a long toast is shown.
            if (PermissionUtils.isGranted("com.vivo.notification.permission.BADGE_ICON")) {
                BadgeUtils.setViVOBadgeNum(context, num);
            } else { // 再次申请权限
                PermissionUtils.permission("com.vivo.notification.permission.BADGE_ICON")
                        .callback(new PermissionUtils.SingleCallback() {

                            @Override
                            public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                                if (isAllGranted) {
                                    BadgeUtils.setViVOBadgeNum(context, num);
                                } else {
                                    ToastUtils.showLong("\u8bf7\u624b\u52a8\u5f00\u542f\u5e94\u7528\u684c\u9762\u89d2\u6807\u6743\u9650");
                                }
                            }
                        }).request();
            }
        } else {
            setBadge(context, num, notification);
        }

    }


    public void setBadge(Application application, int badgenum, Notification notification) {
        try {
            // A failure here is only printed, so setBadgeNotification still runs.
            iconBadgeNumManager.setIconBadgeNum(application, notification, badgenum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setBadgeNotification(application, badgenum, notification);
    }

    private void setBadgeNotification(Application application, int badgenum, Notification notification) {
        try {
            NotificationManager mManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification1;
            // setIconBadgeNum is applied a second time, and its returned notification, not the
            // original, is the one posted.
            notification1 = iconBadgeNumManager.setIconBadgeNum(application, notification, badgenum);

            // Posting and then cancelling under the same id leaves no notification in the shade;
            // any exception along the way is caught and printed.
            mManager.notify(notificationId, notification1);
            mManager.cancel(notificationId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Notification getNotification(Context context, int badgenum) {
        NotificationManager manager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager == null)
            return null;
        // A local that shadows the channelId field; it stays null below Android 8.0, where
        // NotificationCompat ignores the channel id.
        String channelId = null;
        // 8.0 以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered on every call; registering an id that already exists keeps the user's
            // settings for that channel, so the options in createNotificationChannel apply only
            // the first time.
            NotificationChannel channel = createNotificationChannel();
            manager.createNotificationChannel(channel);
            channelId = channel.getId();
        }
        // setNumber carries the count, and the small icon reuses the app icon from
        // ApplicationInfo.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("")
                .setContentText("message num: " + badgenum)
                .setTicker("")
                .setAutoCancel(true)
                .setNumber(badgenum);
        return builder.build();

    }

    /**
     * 创建通知通道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        // 是否开启通知指示灯
        channel.enableLights(true);
        // 指示灯颜色
        channel.setLightColor(Color.RED);
        // 是否显示桌面角标
        channel.setShowBadge(true);
        return channel;
    }


    private void checkNotificationEnable(Application context) {
        // On API 33 and up the dialog appears only when POST_NOTIFICATIONS is denied forever;
        // below that it appears whenever notifications are disabled for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.permission("android.permission.POST_NOTIFICATIONS").callback(new PermissionUtils.SingleCallback() {
                @Override
                public void callback(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever, @NonNull List<String> denied) {
                    if (deniedForever.size() > 0) {
                        showNotificationPermissionDialog(context);
                    }
                }
            }).request();
        } else {
            if (!NotificationUtils.areNotificationsEnabled()) {
                showNotificationPermissionDialog(context);
            }
        }
    }

    private void showNotificationPermissionDialog(Application context) {
        // The dialog is attached to the current top activity because an Application context cannot
        // host a dialog.
        new AlertDialog.Builder(ActivityUtils.getTopActivity())
                .setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("\u60a8\u8fd8\u6ca1\u6709\u6253\u5f00\u901a\u77e5\u6743\u9650\uff0c\u73b0\u5728\u53bb\u5f00\u542f\uff1f")
                .setPositiveButton("去开启", (dialogInterface, i) -> {
                    try {
                        Intent intent = new Intent();
                        // Opens the app's notification settings. The extras differ by API level,
                        // and on 8.0 and up they name this class's channel.
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                            intent.putExtra("android.provider.extra.CHANNEL_ID", channelId);
                        }
                        //这种方案适用于 8.0 以下的版本
                        else {
                            intent.putExtra("app_package", context.getPackageName());
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        }
                        ActivityUtils.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If starting the notification settings screen throws, the app details
                        // screen opens instead.
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        ActivityUtils.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", (dialogInterface, i) -> {
                }).create().show();
    }


}
