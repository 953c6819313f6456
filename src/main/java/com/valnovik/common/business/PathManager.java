/*
 * Builds string paths for app folders. Each single-directory getter first checks that external
 * storage is mounted and returns an empty string if it is not. The named subfolders Log, Download,
 * H5 and IM are built on the external files or cache directories. These methods return paths only;
 * they never create the Log subfolder or the name joined by getH5Path.
 */
package com.valnovik.common.business;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathManager {
    //Android/data/包名/cache/Log
    public static String getLogPath(Context context){
        // When storage is not mounted the base is "", so the result becomes File.separator plus
        // "Log", for example "/Log".
        return PathManager.getExternalAppCatchPath(context) + File.separator + "Log";
    }
    //Android/data/包名/files/Download
    public static String getDownloadPath(Context context){
        // DIRECTORY_DOWNLOADS is the standard "Download" folder name, so the result ends in
        // files/Download.
        return PathManager.getExternalAppPath(context,Environment.DIRECTORY_DOWNLOADS);
    }
    //Android/data/包名/files/H5
    public static String getH5Path(Context context){
        return PathManager.getExternalAppPath(context,"H5");
    }
    public static String getH5Path(Context context,String name){
        // For example, name "index.html" gives the H5 folder path followed by "/index.html". With
        // no storage it gives "/index.html".
        return PathManager.getH5Path(context) + File.separator + name;
    }
    //Android/data/包名/files/IM
    public static String getIMPath(Context context){
        return PathManager.getExternalAppPath(context,"IM");
    }

    /**
     * 获取sd卡的app目录
     *
     * @param context
     * @return
     */
    public static String getExternalAppPath(Context context) {
        return getExternalAppPath(context, null);
    }

    /**
     * 获取sd卡的app-type目录
     *
     * @param context
     * @param type    eg：DIRECTORY_PICTURES("Pictures"),DIRECTORY_DCIM("DCIM"),DIRECTORY_DOWNLOADS("Download"),DIRECTORY_ALARMS("Alarms");
     * @return
     */
    public static String getExternalAppPath(Context context, String type) {
        if (!PathManager.isSDCardEnableByEnvironment())
            return "";
        // A null type gives the files root itself, and a type such as "H5" gives that named
        // subfolder under it.
        return context.getExternalFilesDir(type).getPath();
    }

    /**
     * 获取sd卡的app缓存目录
     *
     * @param context
     * @return
     */
    public static String getExternalAppCatchPath(Context context) {
        if (!PathManager.isSDCardEnableByEnvironment())
            return "";
        return context.getExternalCacheDir().getPath();
    }

    /**
     * Environment.getExternalStorageDirectory()
     *
     * @return
     */
    public static String getExternalStoragePath() {
        if (!PathManager.isSDCardEnableByEnvironment())
            return "";
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取内部app目录
     *
     * @param context
     * @return
     */
    public static String getInternalAppPath(Context context) {
        if (!PathManager.isSDCardEnableByEnvironment())
            return "";
        return context.getFilesDir().getPath();
    }

    /**
     * 获取内部app缓存目录
     *
     * @param context
     * @return
     */
    public static String getInternalAppCatchPath(Context context) {
        if (!PathManager.isSDCardEnableByEnvironment())
            return "";
        return context.getCacheDir().getPath();
    }

    public static boolean isSDCardEnableByEnvironment() {
        // This is true only when the state is exactly MEDIA_MOUNTED, so read-only or removed
        // storage counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
