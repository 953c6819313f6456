/*
 * Window and package helpers: gray rendering, blocking screen capture, and enabling or disabling
 * the app's own components by class name.
 */
package com.valnovik.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SettingUtil {

    public static void setGrayView(Window window) {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every color to gray. Drawing the decor view through a hardware layer
        // with this paint filters the whole window's content.
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        window.getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * 禁止截屏和进入到最近任务中.
     */
    public static void setSecureScreen(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 启动组件
     */
    public static void enableComponent(Context context, String componentName) {
        ComponentName compName = new ComponentName(context, componentName);
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the running process alive when the component state changes. The name
        // must be a class declared in this package's manifest, because ComponentName is built from
        // the context's package.
        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 禁用组件
     */
    public static void disableComponent(Context context, String componentName) {
        ComponentName compName = new ComponentName(context, componentName);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
