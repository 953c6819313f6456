/*
 * Keeps tab bar icons as local files, tracked in a JSON map from file name to local path that is
 * stored in preferences under TABBAR_PICTURE. getPictureLocalCache rewrites each image's checked
 * and unchecked URLs to local paths when the files exist. For every icon that is missing it starts
 * a download, which adds its path to the map when it finishes. The full image list is returned
 * only when every icon was already cached; otherwise the result is an empty list, so a call
 * succeeds only after earlier downloads have completed.
 */
package com.valnovik.module.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.valnovik.common.util.SPUtil;
import com.valnovik.http.business.server.DownloadManager;
import com.valnovik.http.rxeasyhttp.download.DownloadListener;
import com.valnovik.module.main.bean.MainTabbarBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabbarCacheManager {
    public static final String TAG = MainTabbarCacheManager.class.getSimpleName();
    public static final String TABBAR_PICTURE = "TABBAR_PICTURE";

    public static List<MainTabbarBean.ImageBean> getPictureLocalCache(Context context, MainTabbarBean bean) {
        //如果bean为空,直接返回
        if (bean == null || bean.images == null) {
            // A null bean or image list gives an empty list, the same result as the
            // not-fully-cached case.
            return new ArrayList<>();
        }

        //获取本地tabbar图片存储列表
        String localTabbarList = (String) SPUtil.getParam(context, TABBAR_PICTURE, "");
        Map<String, String> pictureMap;
        List<MainTabbarBean.ImageBean> images = new ArrayList<>();

        //保存的map
        if (TextUtils.equals(localTabbarList, "")) {
            pictureMap = new HashMap<>();
        } else {
            // Gson turns the stored JSON object into the file-name-to-path map.
            pictureMap = GsonUtils.fromJson(localTabbarList, Map.class);
        }

        //是否每个都有了缓存
        boolean hasAllCache = true;

        for (int i = 0; i < bean.images.size(); i++) {
            MainTabbarBean.ImageBean imageBean = bean.images.get(i);

            /** hasCacheChecked */
            String[] checkSplit = imageBean.checkedImageUrl == null ? null : imageBean.checkedImageUrl.split("/");
            if (checkSplit != null && checkSplit.length > 0) {
                //获取fileName
                String fileName = checkSplit[checkSplit.length - 1];

                //判断file是否有缓存
                if (isCachedTabbarPicture(pictureMap, fileName)) {
                    //获取本地文件路径
                    String filePath = pictureMap.get(fileName);
                    // The bean is changed in place, so the caller's MainTabbarBean holds local
                    // paths even when this method later returns an empty list.
                    imageBean.checkedImageUrl = filePath;
                } else {
                    //存储本地文件
                    setPictureLocalCache(context, fileName, imageBean.checkedImageUrl);
                    hasAllCache = false;
                }
            }

            /** hasCacheUnChecked */
            checkSplit = imageBean.unCheckedImageUrl == null ? null : imageBean.unCheckedImageUrl.split("/");
            if (checkSplit != null && checkSplit.length > 0) {
                //获取fileName
                String fileName = checkSplit[checkSplit.length - 1];

                //判断file是否有缓存
                if (isCachedTabbarPicture(pictureMap, fileName)) {
                    //获取本地文件路径
                    String filePath = pictureMap.get(fileName);
                    imageBean.unCheckedImageUrl = filePath;
                } else {
                    //存储本地文件
                    setPictureLocalCache(context, fileName, imageBean.unCheckedImageUrl);
                    hasAllCache = false;
                }
            }

            images.add(imageBean);
        }


        // All or nothing: one missing icon, or an empty image list, yields an empty list.
        if (hasAllCache && images.size() > 0) {
            return images;
        } else {
            return new ArrayList<>();
        }
    }

    //判断是否已经有了缓存
    private static boolean isCachedTabbarPicture(Map<String, String> pictureMap, String fileName) {
        String filePath = pictureMap.get(fileName);
        // An entry counts only if its path is non-empty and the file still exists; a deleted file
        // leads to a new download.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    private static void setPictureLocalCache(Context context, String fileName, String url) {
        //存储在下载路径下面
        String downloadPath = DownloadManager.get().getDownloadDir(context);

        Log.d(TAG, "setPictureLocalCache: " + fileName + "\n" + url + "\n" + downloadPath);
        DownloadManager.get()
                .setShowDialog(false)
                .downloadFile(context, url, downloadPath, fileName, new DownloadListener() {
                    @Override
                    public void fail(String error) {
                        Log.e(TAG, "fail: " + error);
                    }

                    @Override
                    public void sucess(String filePath) {
                        // The map is reread from preferences on each success instead of reusing
                        // the caller's copy, so paths saved by other downloads that already
                        // finished are kept.
                        Map<String, String> pictureMap = getPictureMap(context);
                        pictureMap.put(fileName, filePath);
                        setPictureMap(context, pictureMap);
                    }
                });
    }

    private static Map<String, String> getPictureMap(Context context) {
        String localTabbarList = (String) SPUtil.getParam(context, TABBAR_PICTURE, "");
        Map<String, String> pictureMap = GsonUtils.fromJson(localTabbarList, Map.class);
        // An empty stored string makes Gson return null, so a fresh map is used in that case.
        return pictureMap == null ? new HashMap<>() : pictureMap;
    }

    private static void setPictureMap(Context context, Map<String, String> pictureMap) {
        String toJson = GsonUtils.toJson(pictureMap);
        SPUtil.setParam(context, TABBAR_PICTURE, toJson);
    }
}
