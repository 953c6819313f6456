/*
 * Asks for coarse location permission, then checks that location services are on, and reports the
 * result to the listener held by LocationManager before closing itself. Control runs from onCreate
 * into requestLocationPermission, which either waits for the system prompt
 * (onRequestPermissionsResult) or goes straight to checkGpsService. checkGpsService either reports
 * success and finishes, or shows a dialog. Confirming opens the location settings, and the check
 * runs again when onActivityResult gets GPS_REQUEST_CODE. Cancelling reports failure. The listener
 * is read once in onCreate, so one registered later is not seen.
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

import androidx.core.app.ActivityCompat;

public class LocationPermissionActivity1 extends Activity{

    /**
     * May be null, and every callback is guarded. With no listener the activity still finishes on
     * each path, but nobody hears the outcome.
     */
    private LocationPermissionListener locationPermissionListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        locationPermissionListener=LocationManager.getInstance().getLocationPermissionListener();
        requestLocationPermission();//申请权限
    }

    /**
     * 检查权限
     */
    private void requestLocationPermission(){
        //兼容6.0以下版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install, so that branch skips the request.
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Asynchronous; the answer arrives in onRequestPermissionsResult under the same
                // request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LocationManager.LOCATION_PERMISSION_CODE);
            }else {
                //已经具有权限，gps服务检查
                checkGpsService();
            }
        }else {
            //已经具有权限，gps服务检查
            checkGpsService();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==LocationManager.LOCATION_PERMISSION_CODE){
            // An empty grantResults counts as a denial. Only index 0 is checked because exactly
            // one permission was requested.
            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){//授权成功
                checkGpsService();
            }else {
                if (null!=locationPermissionListener){
                    locationPermissionListener.fail("权限拒绝");
                }
                finishThisActivity();
            }
        }
    }

    /**
     * 检查gps服务
     */
    private void checkGpsService() {
        // Also reached again after returning from settings, so it may run several times per
        // activity.
        boolean locationServiceEnable = LocationManager.isLocationServiceEnable(getBaseContext());
        if (locationServiceEnable){
            if (null!=locationPermissionListener){
                locationPermissionListener.sucess();
            }

            finishThisActivity();
        }else {
            // The activity stays open behind the dialog, so onActivityResult can re-run this check
            // later.
            showOpenGpsDialog();
        }

    }

    /**
     * 弹窗确认去打开
     */
    private void showOpenGpsDialog() {
        // Not cancelable, so Back cannot dismiss it and the user must pick a button. Each time the
        // user returns with location still off, the dialog is shown again, until location is
        // enabled or the user cancels.
        new AlertDialog.Builder(this)
                .setTitle("请打开GPS")
                .setMessage("现在去开启")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Does not finish here; the activity waits for onActivityResult to check
                        // again.
                        LocationManager.goLocationSetting(LocationPermissionActivity1.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null!=locationPermissionListener){
                            locationPermissionListener.fail("取消打开定位开关");
                        }
                        finishThisActivity();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==LocationManager.GPS_REQUEST_CODE){//表示是从GPS开启页面返回
            checkGpsService();
        }
    }

    /**
     * Sends no callback, so a destroy that comes from anywhere other than these paths leaves the
     * listener unnotified.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passing zero animations makes the activity close without a visible transition.
     */
    private void finishThisActivity(){
        finish();
        overridePendingTransition(0, 0);
    }




}
