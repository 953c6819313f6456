/*
 * String codes the update server sends as uploadType, which checkUpdate compares with equals.
 * "10", "11", "12" and "18" describe client packages; "15", "16" and "19" describe resources.
 */
package com.valnovik.openapibusiness.update;

public class UploadType {

    public static String ANDROID_PACKAGE = "10";

    /**
     * 差量包
     */
    public static String ANDROID_PACKAGE_DIFF = "11";

    /**
     * 热修复
     */
    public static String ANDROID_PACKAGE_HOT_FIX = "12";

    /**
     * 下载url
     */
    public static String ANDROID_PACKAGE_URL = "18";

    /**
     * rn资源包
     */
    public static String ANDROID_RN_RESOURCE = "15";

    /**
     * h5离线包
     */
    public static String ANDROID_H5_RESOURCE = "16";

    /**
     * h5在线包
     */
    public static String ANDROID_PACKAGE_ONLINE = "19";

}
