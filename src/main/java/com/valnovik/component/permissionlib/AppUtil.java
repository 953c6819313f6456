package com.valnovik.component.permissionlib;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * 反射获取当前 Application
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * The Application of the running process, through ActivityThread; null if it cannot be had.
     */
    @SuppressLint("PrivateApi")
    public static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
