/*
 * Runs the location permission flow for LocationManager. onCreate takes the permission list and
 * listener from the singleton, requests any denied permissions and then checks that a location
 * service is on. Passing the service check calls sucess, and the cancel button of either dialog
 * calls fail. The GPS dialog's settings button returns here through onActivityResult and repeats
 * the check. The permission dialog's settings button finishes without calling the listener.
 */
package com.valnovik.component.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LocationPermissionActivity extends Activity {

    protected String[] needPermissions = {    //默认需要的定位权限
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };
    private LocationPermissionListener locationPermissionListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);

        // Replaces the default pair with LocationManager's list, which adds background location
        // when both device and target SDK are above 28.
        needPermissions = LocationManager.getInstance().getNeedPermissions(getBaseContext());
        // May be null, so each call on it below is guarded.
        this.locationPermissionListener = LocationManager.getInstance().getLocationPermissionListener();
        requestLocationPermission1();
    }

    /**
     * 先判断是否有权限。
     */
    private void requestLocationPermission1() {
        // Below API 23, or with a target below 23, runtime permissions do not apply, so the flow
        // goes straight to the service check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            checkPermissions(needPermissions);//检测权限
        } else {
            //有权限，检查Gps
            checkGpsService();
        }
    }

    /**
     * 检查是否打开了Gps
     */
    private void checkGpsService() {
        if (LocationManager.isLocationServiceEnable(getBaseContext())) {
            //已经打开了定位服务
            if (locationPermissionListener != null) {
                // sucess runs before finish, so locating starts while this activity is still
                // closing.
                locationPermissionListener.sucess();
            }
            finishThisActivity();
        } else {
            //未打开定位服务，则弹框提醒
            showOpenGpsDialog();
        }
    }

    private void showOpenGpsDialog() {
        // Not cancelable, so a button must be chosen; the settings button keeps this activity open
        // to receive the result.
        new AlertDialog.Builder(LocationPermissionActivity.this)
                .setTitle(R.string.notifyTitle_location)
                .setMessage(R.string.open_gps_location)
                .setPositiveButton(R.string.conform_location, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到开启定位服务的界面
                        LocationManager.goLocationSetting(LocationPermissionActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel_location, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (locationPermissionListener != null) {
                            locationPermissionListener.fail("\u53d6\u6d88\u6253\u5f00\u5b9a\u4f4d\u5f00\u5173");
                        }
                        finishThisActivity();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The result code is ignored because the service check itself decides the next step,
            // which may show the GPS dialog again.
            case LocationManager.GPS_REQUEST_CODE:
                //检查GPS是否开启
                checkGpsService();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void finishThisActivity() {
        finish();
        // Zero for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private void checkPermissions(String... permissions) {
        try {
            //如果app的权限检查通过了,那么就不用提示用户了.
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (null != needRequestPermissionList
                        && needRequestPermissionList.size() > 0) {
                    String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                    // The denied subset goes to requestPermissions by reflection; the answer
                    // arrives in onRequestPermissionsResult under LOCATION_PERMISSION_CODE.
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                    method.invoke(this, array, LocationManager.LOCATION_PERMISSION_CODE);
                } else {
                    //已经有权限，
                    checkGpsService();
                }
            }
        } catch (Throwable e) {
        }

    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    public List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
            try {
                for (String perm : permissions) {
                    Method checkSelfMethod = getClass().getMethod("checkSelfPermission", new Class[]{String.class});
                    Method shouldShowRequestPermissionRationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
                    // A permission is listed when checkSelfPermission is not 0
                    // (PERMISSION_GRANTED) or a rationale should be shown. Example: coarse and
                    // fine granted, background denied and needCheckBackLocation false gives an
                    // empty list, so checkGpsService runs next.
                    if (((Integer) checkSelfMethod.invoke(this, new Object[]{perm})).intValue() != 0
                            || ((Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, new Object[]{perm})).booleanValue()) {

                        if (!LocationManager.getInstance().isNeedCheckBackLocation() && LocationManager.BACKGROUND_LOCATION_PERMISSION.equals(perm)) {
                            continue;
                        }
                        needRequestPermissionList.add(perm);
                    }
                }
            } catch (Throwable e) {

            }
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array means the request was interrupted and counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LocationManager.LOCATION_PERMISSION_CODE) {
            // Any result not granted, including background location when it was requested, leads
            // to the missing-permission dialog instead of the service check.
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
            } else {
                //请求打开Gps
                checkGpsService();
            }
        }
    }

    private void showMissingPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle_location);
        builder.setMessage(R.string.notifyMsg_location);

        // 拒绝, 关闭页面
        builder.setNegativeButton(R.string.cancel_location,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (locationPermissionListener != null) {
                            locationPermissionListener.fail(getString(R.string.permission_miss_location));
                        }
                        finishThisActivity();
                    }
                });

        builder.setPositiveButton(R.string.setting_location,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocationManager.startAppSettings(getBaseContext());
                        // Finishes right after opening app settings without calling sucess or
                        // fail, so the caller gets no outcome for this choice.
                        finishThisActivity();
                    }
                });
        // Back does not dismiss it, so one of the two buttons decides the outcome.
        builder.setCancelable(false);
        builder.show();
    }
}
