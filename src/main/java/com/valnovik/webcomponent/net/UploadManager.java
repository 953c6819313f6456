/*
 * A singleton whose uploadFile overloads all funnel into the full-parameter version, which builds
 * an HttpUploadServer. The shorter forms wrap a single path in a one-element list. They also
 * supply the form params "bucketName" and "metadata", with metadata always an empty string.
 */
package com.valnovik.webcomponent.net;

import android.content.Context;
import android.text.TextUtils;

import com.valnovik.http.rxeasyhttp.upload.HttpUploadServer;
import com.valnovik.http.rxeasyhttp.upload.UploadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
    /**
     * volatile makes the double-checked locking in get publish a fully built instance.
     */
    private static volatile UploadManager instance = null;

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
     * 默认App文件夹上传
     */
    public void uploadFile(Context context, String uploadUrl, String uploadFilePath, UploadListener uploadListener) {
        List<String> list = new ArrayList<>();
        list.add(uploadFilePath);
        // A single path becomes a one-element list, so the multi-file path handles both cases.
        uploadFile(context, uploadUrl, list, uploadListener);
    }

    /**
     * 默认App文件夹上传(多文件)
     */
    public void uploadFile(Context context, String uploadUrl, List<String> uploadFilePaths, UploadListener uploadListener) {
        Map<String, String> map = new HashMap<>();
        // The default bucket is "App", and headers are passed as null.
        map.put("bucketName", "App");
        map.put("metadata", "");
        uploadFile(context, uploadUrl, uploadFilePaths, null, map, uploadListener);
    }


    /**
     * 可选文件夹后台上传
     */
    public void uploadFile(Context context, String uploadUrl, String uploadFilePath, String bucketName, Map<String, String> header, UploadListener uploadListener) {
        List<String> list = new ArrayList<>();
        list.add(uploadFilePath);
        Map<String, String> map = new HashMap<>();
        // An empty or null bucketName leaves the key out of the params entirely, rather than
        // falling back to "App".
        if (!TextUtils.isEmpty(bucketName)) {
            map.put("bucketName", bucketName);
        }
        map.put("metadata", "");
        uploadFile(context, uploadUrl, list, header, map, uploadListener);
    }


    /**
     * 文件上传(全参数)
     */
    public void uploadFile(Context context, String uploadUrl, List<String> uploadFilePaths, Map<String, String> header, Map<String, String> params, UploadListener uploadListener) {
        // Each setter returns the server, so the chain configures it and then starts the upload,
        // which reports to the listener.
        new HttpUploadServer(context, uploadUrl, uploadFilePaths).setHeaders(header).setParams(params).upload(uploadListener);
    }


}
