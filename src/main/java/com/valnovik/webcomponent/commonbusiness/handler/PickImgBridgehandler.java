package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.UriUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PickImgBridgehandler extends LifecycleBridgeHandler {
    /**
     * Percentage of the original: 100 means no compression, and lower values are passed to
     * compressByQuality.
     */
    private int quality = 100;
    private final OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // A null or empty selection answers nullError("data"). Entries with a null path or an
            // unmappable content Uri are skipped, so the success list can be shorter than the
            // selection, even empty.
            if (result != null && result.size() > 0) {
                //响应数据
                List<PictureBean> list = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    String path = result.get(i).getAvailablePath();
                    //content://  路径根据uri 转换成文件路径
                    if (path != null) {
                        if (path.startsWith("content://")) {
                            File file = UriUtils.uri2File(Uri.parse(path));
                            if (file == null) {
                                continue;
                            }
                            path = file.getPath();
                        }
                        //压缩
                        if (quality < 100) {
                            String comPath = ImageCompressUtils.compressByQuality(path, quality);
                            if (!TextUtils.isEmpty(comPath)) {
                                path = comPath;
                            }
                        }
                        // Encoding uses the final path, so the compressed file is what gets
                        // encoded whenever compression succeeded.
                        String base64 = ImageCompressUtils.imageToBase64(path); //把图片转换为base64数据
                        list.add(new PictureBean(path, base64));
                    }
                }
                mFunction.onCallBack(BridgeResponse.success(list));
            } else {
                mFunction.onCallBack(BridgeResponse.nullError("data"));
            }
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        CompatPermissionUtils.requestStorage((isAllGranted, granted, deniedForever, denied) -> {
            if (isAllGranted) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Resetting to 100 on every request stops a quality from an earlier request
                    // carrying over when the key is absent.
                    quality = 100;
                    if (json.has("quality")) {
                        // The value is read as a string, parsed as a double, multiplied by 100 and
                        // truncated: "0.8" gives 80, "0.555" gives 55, and "1" gives 100 with no
                        // compression.
                        double value = Double.parseDouble(json.getString("quality"));
                        quality = (int) (value * 100);
                    }
                    boolean isCrop = false;
                    if (json.has("isCrop")) {
                        isCrop = json.getBoolean("isCrop");
                    }
                    // With max, the selector gets the count and the crop flag together; without
                    // max, isCrop chooses between the crop and plain selectors.
                    if (json.has("max")) {
                        int maxResultSize = json.getInt("max");
                        PictureSelectorManager.selectPicture((Activity) context, maxResultSize, isCrop, onResultCallbackListener);
                    } else {
                        if (isCrop) {
                            PictureSelectorManager.selectCropPicture((Activity) context, onResultCallbackListener);
                        } else {
                            PictureSelectorManager.selectPicture((Activity) context, onResultCallbackListener);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    function.onCallBack(BridgeResponse.nullError("data"));
                }
            }
        });
    }

}
