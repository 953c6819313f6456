/*
 * Turns a page request such as {"url":"…","fileName":"a.pdf"} into a download saved in
 * DownloadManager's default directory. The page receives either the saved file path or an error
 * message through the callback.
 */
package com.valnovik.webcomponent.net.handler;

import android.content.Context;
import android.content.Intent;

import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.http.rxeasyhttp.download.DownloadListener;
import com.valnovik.webcomponent.net.DownloadManager;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBridgehandler extends LifecycleBridgeHandler {
    @Override
    public void handle(Context context, final String data, final CallBackFunction function) {
        // Every request goes straight to handleDownload, with no permission step, unlike the
        // upload handlers.
        handleDownload(context, data, function);
    }


    private void handleDownload(Context context, String data, final CallBackFunction function) {
        try {
            // Malformed data throws JSONException, which the catch at the end turns into a failure
            // reply carrying the exception text.
            JSONObject jsonObject = new JSONObject(data);
            // Only the presence of "url" is checked here; an empty value is handled inside
            // DownloadManager.
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                // A missing fileName becomes an empty string rather than null before it is passed
                // as destFileName.
                String fileName = "";

                if (jsonObject.has("fileName")) {
                    fileName = jsonObject.getString("fileName");
                }

                // A null directory makes DownloadManager use its default Downloads folder.
                DownloadManager.get().downloadFile(context, url, null, fileName,
                        new DownloadListener() {
                            @Override
                            public void fail(String errorMsg) {
                                function.onCallBack(ResponseData.fail(errorMsg));
                            }

                            @Override
                            public void sucess(String downloadFilePath) {
                                // The reply carries the local path of the downloaded file.
                                function.onCallBack(ResponseData.success(downloadFilePath));
                            }
                        });

            } else {
                function.onCallBack(ResponseData.fail("url = null"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            function.onCallBack(ResponseData.fail(e.toString()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the superclass; this handler expects no activity result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
