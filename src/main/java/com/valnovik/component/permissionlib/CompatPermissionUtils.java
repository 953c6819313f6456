/*
 * Requests Android runtime permissions, and special permissions that are granted through system
 * settings screens, then reports the outcome to a SingleCallback. Each request object is stored in
 * a static map under a key. That key travels inside a serializable observer to a transparent
 * TransActivity, which either asks the system for normal permissions or opens a settings screen.
 * The activity passes results back, and the observer looks the request up again by key. Every
 * check goes through check(), which picks a special API or an older equivalent permission
 * depending on the SDK level, and after the callback runs the request removes itself from the map.
 */
package com.valnovik.component.permissionlib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompatPermissionUtils {

    /**
     * Application context used for every permission check and for starting TransActivity; set by
     * init or, on first use in getApp, by reflection.
     */
    private static Application mApp;

    /**
     * Permissions passed in for a normal request; stays null for a special request.
     */
    private String[] mPermissionsParam;
    /**
     * Subset of mPermissionsParam not yet granted when request() ran; only these are sent to the
     * system and re-checked in onRequestPermissionsResult.
     */
    private List<String> mPermissionsRequest;

    private String mSpecialPermissionsRequest; // 为null时请求普通权限，否则请求该特别权限

    private final String mKey; // 用于在回调中从 instanceMap 取回对应的 CompatPermissionUtils

    /**
     * The three result lists are filled as results arrive and handed to the callback as the same
     * list objects.
     */
    private final List<String> mPermissionsGranted = new ArrayList<>();

    private final List<String> mPermissionsDenied = new ArrayList<>();

    private final List<String> mPermissionsDeniedForever = new ArrayList<>();

    private SingleCallback mSingleCallback;

    /**
     * Live requests by key; an entry is added in the constructor and removed in responseCallback.
     * Being static, it lets the observer, which carries only the key across the Intent, reach the
     * same object.
     */
    private static final Map<String, CompatPermissionUtils>
            instanceMap = new HashMap<>();

    private CompatPermissionUtils(final String... permissions) {
        // Delegates with special set to false, so all arguments become mPermissionsParam.
        this(false, permissions);
    }

    private CompatPermissionUtils(boolean special, final String... permissions) {
        // The key is built from the comma-joined permission names followed by the current time in
        // milliseconds, so repeated requests for the same permissions made at different times get
        // different keys.
        this.mKey = MD5Utils.md5(String.join(",", permissions) + System.currentTimeMillis());
        instanceMap.put(this.mKey, this);
        // In special mode only the first permission is kept; with special set but an empty array
        // the arguments go to mPermissionsParam instead, and requestSpecial then reports false.
        if (special && permissions.length > 0) {
            this.mSpecialPermissionsRequest = permissions[0];
        } else {
            this.mPermissionsParam = permissions;
        }
    }

    /**
     * 设置 Application
     */
    public static void init(final Application app) {
        CompatPermissionUtils.mApp = app;
    }

    /**
     * Returns the cached Application, otherwise tries reflection and throws NullPointerException
     * if that still yields null.
     */
    public static Application getApp() {
        if (mApp != null) {
            return mApp;
        }

        // 反射获得
        init(AppUtil.getApplicationByReflect());

        if (mApp == null) {
            throw new NullPointerException("CompatPermissionUtils初始化失败");
        }

        return mApp;
    }

    /**
     * Returns false at the first permission that fails check; below Android 6, or with null or no
     * permissions, it returns true without checking.
     */
    public static boolean isGranted(final String... permissions) {
        if (!isAndroid6()) return true;
        if (permissions == null || permissions.length == 0) return true;

        for (String permission : permissions) {
            if (!check(getApp(), permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Special permissions are answered by their own APIs, while permissions added in later
     * releases are mapped on older systems either to true or to an older permission, e.g.
     * ACCESS_BACKGROUND_LOCATION below Android 10 is decided by ACCESS_FINE_LOCATION. When a
     * version branch does not return, control falls through to the plain checkSelf at the end.
     */
    private static boolean check(Context context, String permission) {
        if (!isAndroid6()) return true;
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (isAndroid11()) {
                return Environment.isExternalStorageManager();
            } else {
                // Below Android 11, all-files access is represented by WRITE_EXTERNAL_STORAGE.
                return checkSelf(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            if (isAndroid8()) {
                return context.getPackageManager().canRequestPackageInstalls();
            } else {
                return true;
            }
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            // These settings APIs exist from Android 6, which the guard at the top ensures.
            return Settings.canDrawOverlays(context);
        } else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context);
        } else if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
            if (!isAndroid10()) {
                return checkSelf(context, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else if (Manifest.permission.ACTIVITY_RECOGNITION.equals(permission)) {
            if (!isAndroid10()) {
                return checkSelf(context, Manifest.permission.BODY_SENSORS);
            }
        } else if (Manifest.permission.ACCESS_MEDIA_LOCATION.equals(permission)) {
            if (!isAndroid10()) {
                return true;
            }
        } else if (Manifest.permission.ACCEPT_HANDOVER.equals(permission)) {
            if (!isAndroid9()) {
                return true;
            }
        } else if (Manifest.permission.ANSWER_PHONE_CALLS.equals(permission)) {
            if (!isAndroid8()) {
                return true;
            }
        } else if (Manifest.permission.READ_PHONE_NUMBERS.equals(permission)) {
            if (!isAndroid8()) {
                return checkSelf(context, Manifest.permission.READ_PHONE_STATE);
            }
        }
        // Reached for every ordinary permission, and for the listed ones when the SDK is new
        // enough to know them.
        return checkSelf(context, permission);
    }

    private static boolean checkSelf(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroid7() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Stores the callback and returns this for chaining; responseCallback clears it after it has
     * run once.
     */
    public CompatPermissionUtils callback(SingleCallback callback) {
        this.mSingleCallback = callback;
        return this;
    }

    /**
     * Builds a normal request; nothing is checked or shown until request() is called.
     */
    public static CompatPermissionUtils permission(final String... permissions) {
        return new CompatPermissionUtils(permissions);
    }

    /**
     * From Android 11, storage access is the all-files special permission granted on a settings
     * screen; earlier it is the write and read runtime permissions.
     */
    public static void requestStorage(SingleCallback callback) {
        if (isAndroid11()) {
            new CompatPermissionUtils(true,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .callback(callback)
                    .requestSpecial();
        } else {
            new CompatPermissionUtils(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(callback)
                    .request();
        }
    }

    public static void requestInstall(SingleCallback callback) {
        new CompatPermissionUtils(true,
                Manifest.permission.REQUEST_INSTALL_PACKAGES)
                .callback(callback)
                .requestSpecial();
    }

    public static void requestAlertWindow(SingleCallback callback) {
        new CompatPermissionUtils(true,
                Manifest.permission.SYSTEM_ALERT_WINDOW)
                .callback(callback)
                .requestSpecial();
    }

    public static void requestWriteSetting(SingleCallback callback) {
        new CompatPermissionUtils(true,
                Manifest.permission.WRITE_SETTINGS)
                .callback(callback)
                .requestSpecial();
    }

    /**
     * On Android 11 and later, background location is sought through app settings and only after
     * coarse and fine location are granted. If they are not, the foreground pair is requested
     * first and the background step is chained from its callback. On earlier versions all three
     * are asked for in one runtime request.
     */
    public static void requestBackgroundLocation(SingleCallback callback) {
        if (isAndroid11()) {
            if (CompatPermissionUtils.isGranted(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            )) {
                new CompatPermissionUtils(true,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        .callback(callback)
                        .requestSpecial();
            } else {
                new CompatPermissionUtils(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback((isGranted, granted, deniedForever, denied) -> {
                            if (isGranted) {
                                new CompatPermissionUtils(true,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                        .callback(callback)
                                        .requestSpecial();
                            } else {
                                // Passes the foreground request's lists on to the caller's
                                // callback, with isGranted false.
                                callback.callback(false, granted, deniedForever, denied);
                            }
                        })
                        .request();
            }
        } else {
            new CompatPermissionUtils(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    .callback(callback)
                    .request();
        }
    }

    /**
     * Opens this app's system details page, using FLAG_ACTIVITY_NEW_TASK because it starts from
     * the Application context; any exception is only printed.
     */
    public static void goAppDetailSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getApp().getPackageName(), null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApp().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the permissions into already granted and still needed; if none are needed the
     * callback runs at once, otherwise TransActivity starts with an observer carrying only the
     * key. For example, with CAMERA granted and RECORD_AUDIO not, CAMERA goes into
     * mPermissionsGranted and only RECORD_AUDIO is asked for.
     */
    public void request() {
        // Null or empty input returns without invoking the callback.
        if (mPermissionsParam == null || mPermissionsParam.length <= 0)
            return;
        // Created before the version check so onRequestPermissionsResult always has a list to
        // iterate; it stays empty on the pre-Android-6 path.
        this.mPermissionsRequest = new ArrayList<>();
        if (!isAndroid6()) {
            // Below Android 6 runtime permissions do not exist, so every permission is reported
            // granted.
            mPermissionsGranted.addAll(Arrays.asList(mPermissionsParam));
            responseCallback();
            return;
        }

        for (String p : this.mPermissionsParam) {
            if (check(CompatPermissionUtils.getApp(), p)) {
                this.mPermissionsGranted.add(p);
            } else {
                this.mPermissionsRequest.add(p);
            }
        }

        if (mPermissionsRequest.isEmpty()) {
            responseCallback();
        } else {
            TransActivity.start(CompatPermissionUtils.getApp(), new PermissionObserverImpl(mKey));
        }
    }

    /**
     * Special-permission counterpart of request(): reports false when no special permission was
     * set, true below Android 6 or when the check already passes, otherwise opens TransActivity to
     * send the user to settings.
     */
    private void requestSpecial() {
        if (mSpecialPermissionsRequest == null) {
            responseCallback(false);
            return;
        }
        if (!isAndroid6()) {
            responseCallback(true);
            return;
        }
        if (check(CompatPermissionUtils.getApp(), mSpecialPermissionsRequest)) {
            responseCallback(true);
            return;
        }
        TransActivity.start(CompatPermissionUtils.getApp(), new PermissionObserverImpl(mKey));
    }

    /**
     * The overall result is true only when both denied lists are empty.
     */
    private void responseCallback() {
        responseCallback(this.mPermissionsDenied.isEmpty() && this.mPermissionsDeniedForever.isEmpty());
    }

    /**
     * Invokes the callback at most once by nulling it afterward, then drops this request from
     * instanceMap so later lookups by its key find nothing.
     */
    private void responseCallback(boolean isGranted) {
        if (this.mSingleCallback != null) {
            this.mSingleCallback.callback(isGranted,
                    this.mPermissionsGranted,
                    this.mPermissionsDeniedForever,
                    this.mPermissionsDenied);
            this.mSingleCallback = null;
        }
        instanceMap.remove(this.mKey);
    }

    /**
     * Receives the overall result and the three lists, which are the request's own fields rather
     * than copies.
     */
    public interface SingleCallback {
        void callback(boolean isGranted,
                      List<String> granted,
                      List<String> deniedForever,
                      List<String> denied);
    }

    /**
     * Called through the observer after the system dialog or settings screen returns. A special
     * request simply re-checks its permission. A normal request re-checks each requested
     * permission; a failure is filed as denied when shouldShowRequestPermissionRationale is true
     * and as deniedForever when it is false.
     */
    private void onRequestPermissionsResult(Activity activity) {
        if (mSpecialPermissionsRequest != null) {
            responseCallback(check(getApp(), mSpecialPermissionsRequest));
        } else {
            for (String p : this.mPermissionsRequest) {
                if (check(CompatPermissionUtils.getApp(), p)) {
                    this.mPermissionsGranted.add(p);
                } else {
                    if (activity.shouldShowRequestPermissionRationale(p)) {
                        this.mPermissionsDenied.add(p);
                    } else {
                        this.mPermissionsDeniedForever.add(p);
                    }
                }
            }
            responseCallback();
        }
    }

    /**
     * Travels inside the Intent to TransActivity; it holds only the key, so it serializes as a
     * single string and finds the live request through instanceMap in the same process.
     */
    public static class PermissionObserverImpl implements TransActivity.PermissionObserver {

        private final String mKey;

        public PermissionObserverImpl(final String key) {
            this.mKey = key;
        }

        @Override
        public void onCreate(TransActivity activity) {
            this.requestPermissions(activity);
        }

        @Override
        public void onRequestPermissionsResult(TransActivity activity,
                                               int requestCode,
                                               String[] permissions,
                                               int[] grantResults) {
            // A missing entry, e.g. after the request has already responded, makes this a no-op;
            // TransActivity finishes itself afterward either way.
            CompatPermissionUtils target = instanceMap.get(mKey);
            if (target != null) {
                target.onRequestPermissionsResult(activity);
            }
        }

        @Override
        public void onActivityResult(TransActivity activity, int requestCode, int resultCode, Intent data) {
            // Settings screens report back here rather than through the permission-result path, so
            // the same re-check runs regardless of resultCode.
            Log.e("onActivityResult", "requestCode = " + requestCode + " resultCode = " + resultCode);
            CompatPermissionUtils target = instanceMap.get(mKey);
            if (target != null) {
                target.onRequestPermissionsResult(activity);
            }
        }

        /**
         * Runs from TransActivity.onCreate. It finishes at once if the request is gone, sends
         * normal permissions to the system with request code 1, or routes the special permission
         * to its settings flow; an unrecognised special permission just finishes the activity.
         */
        private void requestPermissions(TransActivity activity) {
            CompatPermissionUtils target = instanceMap.get(mKey);
            if (target == null) {
                activity.finish();
                return;
            }
            String request = target.mSpecialPermissionsRequest;
            // 普通权限请求
            if (request == null) {
                activity.requestPermissions(target.mPermissionsRequest.toArray(new String[0]), 1);
                return;
            }
            // 特别权限请求
            if (request.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                this.toStorageSetting(activity);
            } else if (request.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                this.toInstallSetting(activity);
            } else if (request.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                this.toAlertWindowSetting(activity);
            } else if (request.equals(Manifest.permission.WRITE_SETTINGS)) {
                this.toWriteSetting(activity);
            } else if (request.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                this.toBackgroundLocation(activity);
            } else {
                activity.finish();
            }
        }

        /**
         * Asks first. The positive button opens the all-files access screen for this package, and
         * its result arrives through onActivityResult. The negative button cancels the dialog, so
         * both it and a back-press reach the cancel listener, which reports the current state or
         * finishes the activity.
         */
        private void toStorageSetting(Activity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("去设置中打开存储权限？")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 10001);
                    })
                    .setOnCancelListener(dialog -> {
                        CompatPermissionUtils target = instanceMap.get(mKey);
                        if (target != null) {
                            // Reports the unchanged state through the request's callback, which
                            // also removes the request from instanceMap.
                            target.onRequestPermissionsResult(activity);
                        } else {
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .create().show();
        }

        /**
         * Same dialog flow as toStorageSetting, opening the install-unknown-sources screen with
         * request code 10002.
         */
        private void toInstallSetting(Activity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("去设置中打开安装权限？")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.dismiss();
                        Intent localIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(localIntent, 10002);
                    })
                    .setOnCancelListener(dialog -> {
                        CompatPermissionUtils target = instanceMap.get(mKey);
                        if (target != null) {
                            target.onRequestPermissionsResult(activity);
                        } else {
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .create().show();
        }

        /**
         * Same dialog flow as toStorageSetting, opening the overlay permission screen with request
         * code 10003.
         */
        private void toAlertWindowSetting(Activity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("去设置中打开悬浮窗权限？")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 10003);
                    })
                    .setOnCancelListener(dialog -> {
                        CompatPermissionUtils target = instanceMap.get(mKey);
                        if (target != null) {
                            target.onRequestPermissionsResult(activity);
                        } else {
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .create().show();
        }

        /**
         * Unlike the other settings flows, opens the write-settings screen directly without a
         * confirmation dialog.
         */
        private void toWriteSetting(Activity activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10004);
        }

        /**
         * Opens the general app details page, since the dialog tells the user to choose the
         * always-allow option under location permissions there.
         */
        private void toBackgroundLocation(Activity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("即将跳转到应用设置页面，请在定位权限中选择始终允许")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 10005);
                    })
                    .setOnCancelListener(dialog -> {
                        CompatPermissionUtils target = instanceMap.get(mKey);
                        if (target != null) {
                            target.onRequestPermissionsResult(activity);
                        } else {
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .create().show();
        }
    }

}
