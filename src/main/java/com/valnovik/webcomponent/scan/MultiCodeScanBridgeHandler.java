/*
 * Starts a multi-code scan activity and turns its result into a bridge response. The response is
 * either the plain code or, when an image was requested, a JSON object with the code, the image
 * path and a Base64 copy of the image. handle reads the isReturnImage and quality options into
 * fields that onActivityResult uses later, so the two steps share state across the activity round
 * trip.
 */
package com.valnovik.webcomponent.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnovik.common.util.ImageFactory;
import com.valnovik.component.hmsscan.util.MultiCodeUtils;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.scan.utils.ImageCompressUtils;
import com.beltevio.jsbridge.core.CallBackFunction;

public class MultiCodeScanBridgeHandler extends LifecycleBridgeHandler {
    public static final String HANDLER_NAME = "openScanner";

    public static final int REQUEST_CODE_SCAN = 1001;

    /**
     * Both options keep their last values across calls when a request leaves a key out or fails to
     * parse.
     */
    private boolean isReturnImage = false;
    private int quality = 100;

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            JSONObject requestData = JSON.parseObject(data);
            if (requestData.containsKey("isReturnImage")) {
                isReturnImage = requestData.getBoolean("isReturnImage");
            }
            if (requestData.containsKey("quality")) {
                // quality arrives as a fraction and is stored as a percent: "0.6" gives 60, and
                // any value below 100 triggers compression later.
                quality = (int) (Double.parseDouble(requestData.getString("quality")) * 100);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With a non-Activity context no scan starts and no callback is sent.
        if (context instanceof Activity) {
            MultiCodeUtils.startScan((Activity) context, isReturnImage, REQUEST_CODE_SCAN);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN
                && data != null) {
            // The scan screen also returns RESULT_OK when a picked picture holds no code.
            if (!data.getBooleanExtra("status", false)) {
                mFunction.onCallBack(ResponseData.fail(data.getStringExtra("message")));
                return;
            }
            String code = data.getStringExtra("code");
            if (isReturnImage) {
                String path = data.getStringExtra("path");
                // If no image path came back, the code alone is returned even though an image was
                // asked for.
                if (TextUtils.isEmpty(path)) {
                    mFunction.onCallBack(ResponseData.success(code));
                    return;
                }

                if (quality < 100) {
                    String newImagePath = ImageFactory.compressByQuality(path, quality);
                    // If compression yields no path, the original image is used.
                    if (newImagePath != null && !newImagePath.isEmpty()) {
                        path = newImagePath;
                    }
                }
                String base64 = ImageCompressUtils.compressToBase64(path, 1920, 512);
                JSONObject response = new JSONObject();
                response.put("content", code);
                response.put("path", path);
                response.put("base64", base64);

                mFunction.onCallBack(ResponseData.success(response));
            } else {
                mFunction.onCallBack(ResponseData.success(code));
            }
        } else if (requestCode == REQUEST_CODE_SCAN) {
            mFunction.onCallBack(ResponseData.fail("取消扫码"));
        }
    }
}
