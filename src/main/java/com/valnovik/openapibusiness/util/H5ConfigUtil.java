/*
 * Picks which H5 bundle to use by comparing build numbers: the config.json packaged in assets
 * against the copy the update library keeps in local storage, and the asset build against the
 * update manager's resource version to choose between the assets entry path and the local-storage
 * one.
 */
package com.valnovik.openapibusiness.util;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.valnovik.component.h5updatelib.H5FilePath;
import com.valnovik.component.h5updatelib.H5UpdateManager;
import com.valnovik.openapibusiness.bean.H5Config;

import java.io.File;

public class H5ConfigUtil {


  private static final String CONFIG_PATH = "rootApp/config.json";

  /**
   * 比较assets中与本地存储中的config.json，返回build较新的H5config
   */
  public static H5Config getNewestH5Config(Context context) {
    // If one of the two configs comes back null the other is returned; on equal builds the
    // local-storage copy wins, so asset build 5 against local build 5 returns the local config.
    H5Config assetH5Config = getAssetH5Config();
    H5Config h5Config = GsonUtils.fromJson(
        FileIOUtils.readFile2String(new File(H5FilePath.getConfigPath(context))), H5Config.class);
    if (assetH5Config == null) {
      return h5Config;
    }
    if (h5Config == null) {
      return assetH5Config;
    }
    if (assetH5Config.getBuild() > h5Config.getBuild()) {
      return assetH5Config;
    } else {
      return h5Config;
    }
  }


  public static H5Config getAssetH5Config() {
    return GsonUtils.fromJson(ResourceUtils.readAssets2String(CONFIG_PATH), H5Config.class);
  }

  /**
   * 获取最新的url地址
   */
  public static String getNewestUrl(Context context) {
    int resourceVersion = H5UpdateManager.getInstance().getResourceVersion(context);
    // Equal numbers favour the packaged assets: asset build 5 with resource version 5 loads the
    // assets entry, while resource version 6 loads the local-storage entry.
    if (getAssetH5Config().getBuild() >= resourceVersion) {
      return H5FilePath.getAssetsEntrancePath(context);
    } else {
      return H5FilePath.getLocalStorageResrouceEntrancePath(context);
    }
  }


}
