/*
 * Uploads one file to a chosen bucket, but only after storage permission is granted. The request
 * JSON supplies url, filePath, bucketName and a "header" object. The upload goes through
 * UploadManager's bucket overload, and the page receives the first uploaded path or an error
 * message.
 */
package com.valnovik.webcomponent.net.handler;

import android.content.Context;
import android.content.Intent;

import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.http.rxeasyhttp.upload.UploadListener;
import com.valnovik.webcomponent.net.UploadManager;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台上传,可选文件夹
 */
public class UploadBridgehandler extends LifecycleBridgeHandler {
    @Override
    public void handle(final Context context, final String data, final CallBackFunction function) {
        // handleUpload runs only inside the permission callback, so parsing and uploading wait for
        // the user's answer; a denial sends a failure reply instead.
        CompatPermissionUtils.requestStorage((granted, permissions, grantedPermissions, deniedPermissions) -> {
            if (granted) {
                handleUpload(context, data, function);
            } else {
                function.onCallBack(ResponseData.fail("存储权限请求失败"));
            }
        });

    }


    private void handleUpload(Context context, String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Without "url" the request fails immediately and no upload starts.
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                Map<String, String> headerMap = new HashMap<>();
                // A missing filePath stays an empty string and is still handed to the upload.
                String filePath = "";
                // An empty bucketName makes UploadManager omit the bucketName param.
                String bucketName = "";
                if (jsonObject.has("filePath")) {
                    filePath = jsonObject.getString("filePath");
                }
                if (jsonObject.has("bucketName")) {
                    bucketName = jsonObject.getString("bucketName");
                }

                // Each header is copied as a string; for example, {"header":{"token":"abc"}} gives
                // a header token=abc. If "header" is not an object, getJSONObject throws and the
                // catch replies with a failure.
                if (jsonObject.has("header")) {
                    JSONObject headerJsonObject = jsonObject.getJSONObject("header");
                    Iterator<String> iterator = headerJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        headerMap.put(key, headerJsonObject.getString(key));
                    }
                }

                UploadManager.get().uploadFile(context, url, filePath, bucketName, headerMap, new UploadListener() {
                    @Override
                    public void fail(String errorMsg) {
                        function.onCallBack(ResponseData.fail(errorMsg));
                    }

                    @Override
                    public void sucess(List<String> successPaths) {
                        // Only one path is uploaded, so the first success path is the one returned
                        // to the page.
                        function.onCallBack(ResponseData.success(successPaths.get(0)));
                    }
                });
            } else {
                function.onCallBack(ResponseData.fail("url = null"));
            }
        } catch (JSONException e) {
            // Any JSON error while reading the request becomes a failure reply carrying the
            // exception text.
            e.printStackTrace();
            function.onCallBack(ResponseData.fail(e.toString()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
