/*
 * Entry point for location. startLocation checks the needed permissions and system location
 * services, then either starts locating at once or first opens LocationPermissionActivity. The
 * stored permission listener is the hand-off: the activity reads it when created and calls sucess
 * or fail, and sucess starts locating. Locating uses a single AMapLocationManager instance kept in
 * the singleton until destroyLocation clears it and the listener.
 */
package com.valnovik.component.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.PermissionUtils;

public class LocationManager {

    /**
     * goLocationSetting passes this to startActivityForResult; LocationPermissionActivity's
     * onActivityResult matches it and rechecks location services.
     */
    public static final int GPS_REQUEST_CODE = 11111;   //GPS设置页面的返回码
    public static final int LOCATION_PERMISSION_CODE = 11112;   //去请求location的权限
    public static String BACKGROUND_LOCATION_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

    public String[] needPermissions = {    //23以上的系统,默认的权限
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };
    public String[] needPermissions_29 = {    //29以上的系统,默认的权限
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, BACKGROUND_LOCATION_PERMISSION
    };

    private static LocationManager instance;
    private AMapLocationManager aMapLocationManager;
    private LocationPermissionListener locationPermissionListener;
    /**
     * When false, LocationPermissionActivity leaves background location out of its request, while
     * needGoPermissionActivity still counts it as needed.
     */
    private boolean needCheckBackLocation = true;

    public void setNeedCheckBackLocation(boolean needCheckBackLocation) {
        this.needCheckBackLocation = needCheckBackLocation;
    }

    public boolean isNeedCheckBackLocation() {
        return needCheckBackLocation;
    }

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始定位(先判断权限,然后再开始定位)
     */
    public void startLocation(final Context context, final MyLocationListener myLocationListener) {
        // The listener is stored before the activity starts because LocationPermissionActivity
        // reads it in onCreate; a later call replaces it. Only this path calls locationStart
        // before locating begins.
        if (needGoPermissionActivity(context)) {
            //去权限框,并且添加回调
            locationPermissionListener = new LocationPermissionListener() {
                @Override
                public void sucess() {
                    myLocationListener.locationStart();
                    //开始定位
                    location(context, myLocationListener);
                }

                @Override
                public void fail(String msg) {
                    myLocationListener.onFail(msg);
                }
            };
            goLocationPermissionActivity(context);
        } else {
            //开始定位
            location(context, myLocationListener);
        }
    }

    /**
     * 权限判断通过的情况下，启动定位
     */
    public void startLocationAfterPermission(final Context context, final MyLocationListener myLocationListener) {
        //开始定位
        location(context, myLocationListener);
    }

    private void goLocationPermissionActivity(Context context) {
        Intent intent = new Intent(context, LocationPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //没有Activity Context,需要设置此flag
        context.startActivity(intent);
    }

    public LocationPermissionListener getLocationPermissionListener() {
        return locationPermissionListener;
    }

    private void location(Context context, MyLocationListener listener) {
        // Created once, so once-mode is fixed by the first call. Later calls only restart it,
        // for their own listener, until destroyLocation clears it.
        if (aMapLocationManager == null) {
            aMapLocationManager = new AMapLocationManager();
            aMapLocationManager.setOnceLocation(true);
            aMapLocationManager.initLocation(context);
        }
        aMapLocationManager.setMyAMapLocationListener(listener);
        aMapLocationManager.startLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // LocationPermissionActivity copies the listener in onCreate, so clearing it here does not
        // affect an activity already open.
        if (aMapLocationManager != null) {
            aMapLocationManager.destroyLocation();
            aMapLocationManager = null;
        }

        if (locationPermissionListener != null) {
            locationPermissionListener = null;
        }
    }

    /**
     * 获取定位需要判断的权限
     */
    public String[] getNeedPermissions(final Context context) {
        String[] needPermissions;
        // Example: a device on API 29 running an app that targets 28 gets only coarse and fine;
        // both levels must be above 28 to add background location.
        if (Build.VERSION.SDK_INT > 28 && context.getApplicationInfo().targetSdkVersion > 28) {//android 10 后台定位
            needPermissions = needPermissions_29;//定位需要添加后台定位权限
        } else {
            needPermissions = this.needPermissions;
        }
        return needPermissions;
    }

    /**
     * 判断系统定位服务(GPS或网络)是否开启
     */
    public static boolean isLocationServiceEnable(Context context) {
        android.location.LocationManager mLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        // Either provider being on counts as enabled, so network-only location passes.
        return gps || network;
    }

    /**
     * 跳转到系统GPS设置页面
     */
    public static void goLocationSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Needs an Activity because the result returns to its onActivityResult with
        // GPS_REQUEST_CODE.
        activity.startActivityForResult(intent, GPS_REQUEST_CODE);
    }

    /**
     * 跳转到系统App设置页面
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //没有Activity Context,需要设置此flag
        context.startActivity(intent);
    }

    /**
     * 判断是否需要去权限页面
     */
    public static boolean needGoPermissionActivity(Context context) {
        //判断权限
        boolean needGPermission = !PermissionUtils.isGranted(LocationManager.getInstance().getNeedPermissions(context));
        // True when any listed permission is missing; with all granted, the answer depends only on
        // whether a location provider is on.
        if (needGPermission) {
            return true;
        }
        return !isLocationServiceEnable(context);
    }
}
