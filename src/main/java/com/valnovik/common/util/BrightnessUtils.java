package com.valnovik.common.util;

import android.app.Activity;

/**
 * Screen and window brightness (0-255), handed on to utilcode's BrightnessUtils.
 */
public class BrightnessUtils {

    /**
     * The system screen brightness.
     */
    public static int getScreenBrightness(Activity activity) {
        return com.blankj.utilcode.util.BrightnessUtils.getBrightness();
    }

    /**
     * Sets the brightness of this activity's window only.
     */
    public static void setCurWindowBrightness(Activity activity, int brightness) {
        com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness(activity.getWindow(), brightness);
    }
}
