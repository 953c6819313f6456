/*
 * Reads the H5 resource config JSON from the app assets and from the downloaded config path, then
 * decides which copy is newer by comparing build numbers. getNewestH5Config returns the config
 * object for the update request, and getNewestUrl chooses between the assets entrance page and the
 * local storage entrance page.
 */
package com.valnovik.module.update.utils;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.valnovik.component.h5updatelib.H5FilePath;
import com.valnovik.component.h5updatelib.H5UpdateManager;
import com.valnovik.module.update.bean.H5Config;

import java.io.File;

/**
 * 解析h5配置文件
 */
public class H5ConfigUtil {

    private static final String CONFIG_PATH = "rootApp/config.json";

    public static H5Config getNewestH5Config(Context context) {
        H5Config assetH5Config = getAssetH5Config();
        H5Config localH5Config = GsonUtils.fromJson(FileIOUtils.readFile2String(new File(H5FilePath.getConfigPath(context))), H5Config.class);
        // When the assets config cannot be parsed, the downloaded one is returned as is, which may
        // be null too.
        if (assetH5Config == null) {
            return localH5Config;
        }

        if (localH5Config == null) {
            return assetH5Config;
        }

        // A tie goes to the downloaded copy: asset build 6 against local 5 returns the asset,
        // while 5 against 5 returns the local one.
        if (assetH5Config.getBuild() > localH5Config.getBuild()) {
            return assetH5Config;
        } else {
            return localH5Config;
        }
    }

    public static H5Config getAssetH5Config() {
        return GsonUtils.fromJson(ResourceUtils.readAssets2String(CONFIG_PATH), H5Config.class);
    }

    public static String getNewestUrl(Context context) {
        int resourceVersion = H5UpdateManager.getInstance().getResourceVersion(context);
        H5Config assetH5Config = getAssetH5Config();
        // A tie goes to assets here, the opposite of getNewestH5Config: asset build 5 with
        // resource version 5 opens the assets entrance, and 4 with 5 opens local storage.
        if (assetH5Config.getBuild() >= resourceVersion) {
            return H5FilePath.getAssetsEntrancePath(context);
        } else {
            return H5FilePath.getLocalStorageResrouceEntrancePath(context);
        }
    }


}
