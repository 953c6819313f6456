/*
 * Takes a photo for H5 and returns its file path together with a Base64 copy of the image.
 * handleCamera reads quality, frontCamera and isCrop, then asks for storage permission and, once
 * that is granted, camera permission before opening the picture selector's camera. The selector
 * reports to onResultCallbackListener, which resolves content URIs to files, compresses when
 * quality is below 100, encodes the image and answers through mFunction. The quality field is
 * written for each request and read later in that listener, so it carries the setting from one
 * half of the call to the other.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.UriUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.valnovik.common.util.ImageFactory;
import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.pictureselector.PictureSelectorManager;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.valnovik.webcomponent.commonbusiness.bean.PictureBean;
import com.valnovik.webcomponent.commonbusiness.utils.ImageCompressUtils;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理拍照
 */
public class CameraBridgehandler extends LifecycleBridgeHandler {

    /**
     * Stored as 0..100 from the 0..1 "quality" sent by H5. A request without "quality" uses 100.
     */
    private int quality = 100; // 压缩质量 0~100,100是不压缩

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            handleCamera(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a non-numeric quality, is reported as a null-data error
            // rather than as the exception text.
            function.onCallBack(BridgeResponse.nullError("data"));
        }
    }

    /**
     * 处理拍照页面
     */
    private void handleCamera(String data) throws Exception {
        JSONObject dataJson = new JSONObject(data);
        // Resetting the field first keeps an earlier request's quality from carrying over into one
        // that omits the key.
        this.quality = 100;
        if (dataJson.has("quality")) {
            String quality = dataJson.getString("quality");
            double q = Double.parseDouble(quality);
            // The fraction is scaled and truncated, so 0.5 becomes 50, and 1 becomes 100, which
            // skips compression.
            this.quality = (int) (q * 100);
        }
        // Both flags default to false, which gives the rear camera without cropping.
        boolean frontCamera = dataJson.has("frontCamera") ? dataJson.getBoolean("frontCamera") : false;
        boolean isCrop = dataJson.has("isCrop") ? dataJson.getBoolean("isCrop") : false;

        // Camera permission is requested only after storage is fully granted, and if storage is
        // denied nothing else happens and no reply is sent.
        CompatPermissionUtils.requestStorage((isAllGranted, granted, deniedForever, denied) -> {
            if (isAllGranted) {
                // Photos are saved under the app-specific CameraImage-h5 directory on external
                // storage.
                String path = mContext.getExternalFilesDir("CameraImage-h5").getPath();
                CompatPermissionUtils.permission(Manifest.permission.CAMERA).callback(new CompatPermissionUtils.SingleCallback() {
                    @Override
                    public void callback(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        if (isAllGranted) {
                            if (frontCamera) {
                                PictureSelectorManager.openFrontCamera(((FragmentActivity) mContext), isCrop, path, onResultCallbackListener);
                            } else {
                                PictureSelectorManager.openCamera(((FragmentActivity) mContext), isCrop, path, onResultCallbackListener);
                            }
                        } else {
                            // A denied camera permission only shows a toast, and H5 gets no reply
                            // in that case.
                            Toast.makeText(mContext, "请添加拍照权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).request();
            }
        });
    }

    /**
     * 数据回调
     */
    OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Only the first selected item is used, and an empty or null result is answered with a
            // null-data error.
            if (result != null && result.size() > 0) {
                String path = result.get(0).getAvailablePath();
                if (path == null) {
                    mFunction.onCallBack(BridgeResponse.nullError("path"));
                    return;
                }
                // A content URI is converted to a real file so that the compression and Base64
                // steps can read the image by path.
                if (path.startsWith("content://")) {
                    Uri uri = Uri.parse(path);
                    File file = UriUtils.uri2File(uri);
                    if (file == null) {
                        mFunction.onCallBack(BridgeResponse.nullError("file"));
                        return;
                    }
                    path = file.getPath();
                }
                // 1、判断使用压缩？
                if (quality < 100) {
                    String compressPath = ImageFactory.compressByQuality(path, quality);
                    // If compression yields no path, the uncompressed original is kept.
                    if (compressPath != null && !compressPath.isEmpty()) {
                        path = compressPath;
                    }
                }
                // 2、图片转base64编码
                String imgBase64 = ImageCompressUtils.imageToBase64(path);
                mFunction.onCallBack(BridgeResponse.success(new PictureBean(path, imgBase64)));
            } else {
                mFunction.onCallBack(BridgeResponse.nullError("data"));
            }
        }

        // Cancelling the camera sends no reply to H5.
        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
