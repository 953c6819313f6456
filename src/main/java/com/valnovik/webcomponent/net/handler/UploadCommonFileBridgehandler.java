/*
 * Uploads one file with caller-supplied headers and form params, after storage permission is
 * granted. Unlike UploadBridgehandler, it builds HttpUploadServer directly, so no bucketName or
 * metadata defaults are added, and it sets response type 0. The request JSON uses the keys "url",
 * "filePath", "headers" and "params". The page receives the first uploaded path or an error
 * message.
 */
package com.valnovik.webcomponent.net.handler;

import android.content.Context;
import android.content.Intent;

import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.http.rxeasyhttp.upload.HttpUploadServer;
import com.valnovik.http.rxeasyhttp.upload.UploadListener;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCommonFileBridgehandler extends LifecycleBridgeHandler {
    @Override
    public void handle(final Context context, final String data, final CallBackFunction function) {
        // Nothing is parsed until permission is granted; a denial sends a failure reply.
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
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                // A missing filePath stays an empty string and is still passed to
                // HttpUploadServer.
                String filePath = "";
                Map<String, String> headers = new HashMap<>();
                Map<String, String> params = new HashMap<>();
                if (jsonObject.has("filePath")) {
                    filePath = jsonObject.getString("filePath");
                }

                // The key here is "headers" (plural), not the "header" read by
                // UploadBridgehandler.
                if (jsonObject.has("headers")) {
                    JSONObject headerJsonObject = jsonObject.getJSONObject("headers");
                    Iterator<String> iterator = headerJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        headers.put(key, headerJsonObject.getString(key));
                    }
                }
                // Every param value is read with getString, which in Android's org.json turns
                // non-string values into text; for example, {"params":{"n":5}} sends n="5". A
                // non-object "params" throws and is caught below.
                if (jsonObject.has("params")) {
                    JSONObject paramsJsonObject = jsonObject.getJSONObject("params");
                    Iterator<String> iterator = paramsJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        params.put(key, paramsJsonObject.getString(key));
                    }
                }

                // Uses the single-path constructor and passes the headers and params exactly as
                // given; empty maps are set when the request has neither key.
                new HttpUploadServer(context, url, filePath).setHeaders(headers).setParams(params).setResponseType(0).upload(new UploadListener() {
                    @Override
                    public void fail(String errorMsg) {
                        function.onCallBack(ResponseData.fail(errorMsg));
                    }

                    @Override
                    public void sucess(List<String> successPaths) {
                        // Only one file is sent, so the first success path is the reply.
                        function.onCallBack(ResponseData.success(successPaths.get(0)));
                    }
                });
            } else {
                function.onCallBack(ResponseData.fail("url = null"));
            }
        } catch (JSONException e) {
            // Malformed JSON, or a header or param that is not an object, ends here as a failure
            // reply carrying the exception text.
            e.printStackTrace();
            function.onCallBack(ResponseData.fail(e.toString()));
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the superclass; no activity result is used.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
