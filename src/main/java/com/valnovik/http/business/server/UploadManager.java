/*
 * Entry point for uploads. It turns single paths into lists and fills in default parameters before
 * starting an HttpUploadServer with headers and params. Every overload funnels into the
 * six-argument version, which is the only place an HttpUploadServer is created.
 */
package com.valnovik.http.business.server;

import android.content.Context;
import android.text.TextUtils;

import com.valnovik.http.rxeasyhttp.upload.HttpUploadServer;
import com.valnovik.http.rxeasyhttp.upload.UploadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
    private static volatile UploadManager instance;

    /**
     * Double-checked lazy singleton over a volatile field.
     */
    public static UploadManager get() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps one path in a one-element list and uses the default bucket path below.
     */
    public void uploadFile(Context context, String url, String filePath, UploadListener listener) {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        uploadFile(context, url, filePaths, listener);
    }

    public void uploadFile(Context context, String url, List<String> filePaths, UploadListener listener) {
        Map<String, String> params = new HashMap<>();
        // Defaults are bucket App and an empty metadata value. No headers are given, so null goes
        // on to setHeaders.
        params.put("bucketName", "App");
        params.put("metadata", "");
        uploadFile(context, url, filePaths, null, params, listener);
    }

    public void uploadFile(Context context, String url, String filePath,String bucketName, Map<String, String> headers, UploadListener listener) {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        Map<String, String> params = new HashMap<>();
        // An empty or null bucket name leaves the bucketName key out entirely instead of sending
        // it empty. Metadata is always sent.
        if (!TextUtils.isEmpty(bucketName))
            params.put("bucketName", bucketName);
        params.put("metadata", "");
        uploadFile(context, url, filePaths, headers, params, listener);
    }

    public void uploadFile(Context context, String url, List<String> filePaths,Map<String, String> headers, Map<String, String> params, UploadListener listener) {
        // Headers and params are passed through as given, including the null headers that come
        // from the list overload.
        new HttpUploadServer(context, url, filePaths)
                .setHeaders(headers)
                .setParams(params)
                .upload(listener);
    }

}
