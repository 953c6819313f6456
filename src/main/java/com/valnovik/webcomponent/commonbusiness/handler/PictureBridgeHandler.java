/*
 * Saves an image to the device album at the page's request. handle requests storage permission and
 * requires action "saveAlbum" plus non-empty type and imgPath. It then passes the work to
 * savaAlbum, which decodes a Bitmap from a URL, a local file or a base64 string and saves it as
 * JPEG. The outcome is answered through the given callback. Because the executor has a single
 * thread, save requests on one handler run one at a time in submission order.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.valnovik.webcomponent.commonbusiness.utils.ImageCompressUtils;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册相关 handle
 */
public class PictureBridgeHandler extends LifecycleBridgeHandler {
    private final static String SAVE_ALBUM = "saveAlbum";
    /**
     * Owned by this handler instance; downloading, decoding and saving run on this worker thread,
     * and the callback is invoked from it as well.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        //保存到相册，权限问题
        CompatPermissionUtils.requestStorage((isAllGranted, granted, deniedForever, denied) -> {
            if (isAllGranted) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A missing action answers error "action  Null", while an action other than
                    // saveAlbum gets no reply at all.
                    if (json.has("action")) {
                        String action = json.getString("action");
                        if (TextUtils.equals(action, SAVE_ALBUM)) {
                            // Missing keys become "", so absent and empty values both fail; for
                            // example {"action":"saveAlbum","type":"url"} answers fail "type ||
                            // imgPath Null".
                            String type = json.has("type") ? json.getString("type") : "";  //url ,local ,base64
                            String imgPath = json.has("imgPath") ? json.getString("imgPath") : "";
                            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(imgPath)) {
                                function.onCallBack(BridgeResponse.fail("type || imgPath Null"));
                                return;
                            }
                            savaAlbum(type, imgPath, function);
                        }
                    } else {
                        function.onCallBack(BridgeResponse.error("action  Null"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    function.onCallBack(BridgeResponse.error(e.getMessage()));
                }
            }
        });

    }

    /**
     * 保存图片
     *
     * @param type type==url=> 直接下载链接图片；type==local => 保存本地图片；type==base64 => base64保存图片
     * @param path 图片源
     */
    private void savaAlbum(String type, String path, CallBackFunction function) {
        executorService.submit(() -> {
            Bitmap bitmap = null;
            try {
                // A malformed URL or a failed download throws, and the exception is caught below
                // and answered as an error carrying its message.
                if (TextUtils.equals(type, "url")) {
                    InputStream in;
                    URL url = new URL(path);
                    in = url.openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } else if (TextUtils.equals(type, "local")) {
                    // A missing local file answers fail and returns before any decoding or saving.
                    boolean exist = new File(path).exists();
                    if (!exist) {
                        function.onCallBack(BridgeResponse.fail("file no exist"));
                        return;
                    }
                    bitmap = BitmapFactory.decodeFile(path);
                } else if (TextUtils.equals(type, "base64")) {
                    bitmap = ImageCompressUtils.base64ToBitmap(path);
                }
                // For a type other than url, local or base64, or data that does not decode, bitmap
                // stays null; the reply then depends only on whether save2Album returns a File.
                File saved = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                function.onCallBack(saved != null ? BridgeResponse.success("save album success") : BridgeResponse.fail());
            } catch (Exception e) {
                function.onCallBack(BridgeResponse.error(e.getMessage()));
            }
        });

    }
}
