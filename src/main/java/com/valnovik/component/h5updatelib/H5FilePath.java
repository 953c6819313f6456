/*
 * Builds the locations of an H5 bundle from static, changeable settings: a bundled assets URL and
 * a versioned copy under the app's files directory, at <filesDir><resource
 * folder>/v<version>/rootApp. The readers take the version from UpdateInfoUtils, while the unzip
 * target takes it from the stored update info. Entrance lookup prefers the local copy and falls
 * back to assets.
 */
package com.valnovik.component.h5updatelib;

import android.content.Context;

import com.valnovik.component.h5updatelib.bean.UpdateInfo;
import com.valnovik.component.h5updatelib.util.UpdateInfoUtils;

import java.io.File;

public class H5FilePath {
    /**
     * Static defaults shared by every caller; setters replace them for all later calls, and names
     * are joined by plain concatenation, so replacements need the leading slash the defaults have.
     */
    private static String assetsStoragePath = "file:///android_asset/rootApp";
    private static String configName = "/config.json";
    private static String entranceName = "/index.html";
    private static String resrouceFolderName = "/H5Resrouce";

    public static void setAssetsStoragePath(String storagePath) {
        assetsStoragePath = storagePath;
    }

    private static String getAssetsStoragePath() {
        return assetsStoragePath;
    }

    public static void setEntrancePath(String entrance) {
        entranceName = entrance;
    }

    private static String getEntrancePath() {
        return entranceName;
    }

    private static String getConfigPath() {
        return configName;
    }

    public static void setConfigPath(String config) {
        configName = config;
    }

    private static String getResrouceFolderPath() {
        return resrouceFolderName;
    }

    public static void setResrouceFolderPath(String folderName) {
        resrouceFolderName = folderName;
    }

    public static String getLocalStoragePath(Context context) {
        return context.getFilesDir().getPath();
    }

    public static String getLocalStorageResourcePath(Context context) {
        return getLocalStoragePath(context) + resrouceFolderName;
    }

    public static String getAssetsEntrancePath(Context context) {
        return getAssetsStoragePath() + getEntrancePath();
    }

    /**
     * With resource version 3 this checks <filesDir>/H5Resrouce/v3/rootApp/index.html and returns
     * it with a file: prefix, so that both branches return a URL.
     */
    public static String getLocalStorageResrouceEntrancePath(Context context) {
        String entrance = getLocalStorageResourcePath(context) + "/v" + UpdateInfoUtils.getResourceVersion(context) + "/rootApp" + entranceName;
        if (new File(entrance).exists())
            return "file:" + entrance;
        else {
            // Resetting the stored version to 0 makes later readers such as getConfigPath build v0
            // paths, not the version whose entrance is absent.
            UpdateInfoUtils.setResourceVersion(context,0);
            return getAssetsStoragePath() + getEntrancePath();
        }
    }

    /**
     * Unlike the entrance lookup, this path is not checked for existence and has no assets
     * fallback.
     */
    public static String getConfigPath(Context context) {
        return getLocalStorageResourcePath(context) + "/v" + UpdateInfoUtils.getResourceVersion(context) + "/rootApp"  + configName;
    }

    /**
     * Unzip target built from the update info's version code, or v0 when no update info is stored;
     * it lacks the /rootApp segment that the readers append.
     */
    public static String getUnzipResrouceLocalStoragePath(Context context) {
        UpdateInfo updateInfo = UpdateInfoUtils.getUpdateInfo(context);
        int resourceVersion = 0;
        if (updateInfo != null)
            resourceVersion = updateInfo.getBody().getResourceVersionInfo().getVersionCode();
        return getLocalStorageResourcePath(context) + "/v" + resourceVersion;
    }
}
