/*
 * Applies stored display preferences to an activity's window, reading each switch through
 * SPDataManager: gray mode desaturates the window, and night mode sets its brightness. The
 * singleton holds no state, so the two config calls can run in either order.
 */
package com.valnovik.base.manager;

import android.app.Activity;

import com.valnovik.base.util.SettingUtil;
import com.valnovik.common.util.BrightnessUtils;

public class AppSettingManager {

    private AppSettingManager() {
    }

    private static AppSettingManager instance;

    public static AppSettingManager getInstance() {
        if (instance == null) {
            synchronized (AppSettingManager.class) {
                if (instance == null) {
                    instance = new AppSettingManager();
                }
            }
        }
        return instance;
    }

    public void configGrayMode(Activity activity) {
        boolean grayMode = SPDataManager.getInstance().getGrayMode(activity);
        if (grayMode) {
            SettingUtil.setGrayView(activity.getWindow());
        }

    }

    public void configNightMode(Activity activity) {
        boolean nightMode = SPDataManager.getInstance().getNightMode(activity);
        // When night mode is off, the window gets this current screen level instead of the fixed
        // value 50.
        int level = BrightnessUtils.getScreenBrightness(activity);
        if (nightMode) {
            BrightnessUtils.setCurWindowBrightness(activity, 50);
        } else {
            BrightnessUtils.setCurWindowBrightness(activity, level);
        }
    }

}
