package com.valnovik.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * Screen size, orientation and full-screen helpers.
 */
public class ScreenUtil {

    /**
     * Width in px of the activity's display.
     */
    public static int getWidthPx(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Height in px of the activity's display.
     */
    public static int getHeightPx(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setScreenPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setScreenLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Landscape, either way round as the sensor says.
     */
    public static void setScreenLandscapeBySensor(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Portrait, either way up as the sensor says.
     */
    public static void setScreenPortraitBySensor(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Any orientation, as the sensor says.
     */
    public static void setScreenOrientationBySensor(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Shows or leaves full screen; only an activity has a window to change.
     */
    public static void fullScreen(boolean isFullScreen, Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (isFullScreen) {
            ScreenUtils.setFullScreen((Activity) context);
        } else {
            ScreenUtils.setNonFullScreen((Activity) context);
        }
    }
}
