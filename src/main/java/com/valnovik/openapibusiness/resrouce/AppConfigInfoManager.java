/*
 * Holds a log tag and the relative path of the app's config JSON file; it has no methods yet.
 */
package com.valnovik.openapibusiness.resrouce;

/**
 * 管理appConfig文件操作类
 */

public class AppConfigInfoManager {
    private static String tag = AppConfigInfoManager.class.getName();

    /**
     * config文件路径
     */
    private static String CONFIG_PATH = "rootApp/config.json";

}
