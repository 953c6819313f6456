/*
 * Opens a ZXing scan screen and returns the decoded text, optionally with the captured image as a
 * path plus a Base64 string. handle sets isReturnImage and quality from the request and must run
 * before openQrScan, because openQrScan reads the static isReturnImage to tell the scanner whether
 * to return an image. onActivityResult then reads both values again.
 */
package com.valnovik.webcomponent.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valnovik.common.util.ImageFactory;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.component.zxing.bean.ZxingConfig;
import com.valnovik.component.zxing.util.ZxingScanUtils;
import com.valnovik.webcomponent.scan.utils.ImageCompressUtils;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxingScanBridgeHandler extends LifecycleBridgeHandler {
    public static final int REQUEST_CODE_SCAN = 1001;

    /**
     * Static so that the static openQrScan can read it; every instance of this handler shares it.
     */
    private static boolean isReturnImage = false;

    private int quality = 1;

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        Log.d("ScanBridgeHandler", "handle: " + data);
        try {
            JSONObject requestData = new JSONObject(data);
            // Absent keys reset the options to no image and full quality, so each request starts
            // from defaults; a parse error leaves the earlier values in place.
            if (requestData.has("isReturnImage")) {
                isReturnImage = requestData.getBoolean("isReturnImage");
            } else {
                isReturnImage = false;
            }
            if (requestData.has("quality")) {
                // For example, "0.5" becomes 50, which is below 100 and causes the image to be
                // recompressed.
                quality = (int) (Double.parseDouble(requestData.getString("quality")) * 100);
            } else {
                quality = 100;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        openQrScan(context);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN
                && data != null) {
            String qrCode = data.getStringExtra("codedContent");
            // The image is returned only when it was requested and the scanner supplied a
            // "codedBitmap" extra, which holds a file path; otherwise just the text is sent.
            if (isReturnImage && data.hasExtra("codedBitmap")) {
                String path = data.getStringExtra("codedBitmap");
                if (quality < 100) {
                    String newImagePath = ImageFactory.compressByQuality(path, quality);
                    if (newImagePath != null && !newImagePath.isEmpty()) {
                        path = newImagePath;
                    }
                }

                String base64 = ImageCompressUtils.imageToBase64(path);
                com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                try {
                    response.put("content", qrCode);
                    response.put("path", path);
                    response.put("base64", base64);
                    mFunction.onCallBack(ResponseData.success(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mFunction.onCallBack(ResponseData.success(qrCode));
            }
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }

    public static void openQrScan(Context context) {
        ZxingConfig config = new ZxingConfig();
        config.setFullScreenScan(false);
        config.setReturnScanImage(isReturnImage);
        ZxingScanUtils.openScan((Activity) context, REQUEST_CODE_SCAN, config);
    }
}
