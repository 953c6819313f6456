/*
 * Switches the app's launcher icon by disabling whichever activity or alias the launch intent
 * currently resolves to and enabling another one. The string fields name those components, and the
 * current launch component is looked up from the package manager on each call.
 */
package com.valnovik.base.manager;

import android.content.ComponentName;
import android.content.Context;

import com.valnovik.base.util.SettingUtil;

public class LauncherManager {


    public static String launcherAliasNormer = "com.valnovik.module.main.ui.LauncherActivity";
    public static String launcherAlias11 = "com.valnovik.module.main.ui.WelcomeActivity11";
    public static String launcherAlias12 = "com.valnovik.module.main.ui.WelcomeActivity12";
    public static String launcherReal = "com.valnovik.module.main.ui.SplashActivity";

    /**
     * 更换应用的启动图标
     *
     * @param packageContext  上下文
     * @param launcherClasses 要切换的图标，及其activity
     */
    public static void changeLauncher(Context packageContext, String launcherClasses) {
        // The current launcher is read and disabled first, then the requested one is enabled. If
        // any step throws, the normal alias is enabled so that a launcher entry remains.
        try {
            //禁用原来的组件
            SettingUtil.disableComponent(packageContext, getLauncherClassName(packageContext));
            SettingUtil.enableComponent(packageContext, launcherClasses);

        } catch (Exception e) {
            e.printStackTrace();
            SettingUtil.enableComponent(packageContext, launcherAliasNormer);
        }
    }

    /**
     * 查看启动项
     */
    public static String getLauncherClassName(Context context) {
        return getLauncherComponent(context).getClassName();
    }

    public static ComponentName getLauncherComponent(Context context) {
        ComponentName comp = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
                .getComponent();
        return comp;
    }

}
