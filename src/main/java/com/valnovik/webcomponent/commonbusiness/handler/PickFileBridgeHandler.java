/*
 * Lets the web page pick a file, answering asynchronously. handle stores the callback in
 * mFunction, requests storage permission and, once everything is granted, opens the system file
 * chooser with request code 2001. onActivityResult later turns the chosen Uri into a File and
 * answers with its path and name as a fastjson object. A second handle call before the result
 * arrives replaces the stored callback, so only the latest request is answered.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.UriUtils;
import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.io.File;
import java.util.List;

public class PickFileBridgeHandler extends LifecycleBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        this.mFunction = function;
        // If any storage permission is missing the chooser is not opened and the stored callback
        // is never called.
        CompatPermissionUtils.requestStorage(new CompatPermissionUtils.SingleCallback() {
            @Override
            public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                if (isAllGranted) {
                    // The chooser is started from the inherited mContext, not the context
                    // argument, so mContext must be an Activity for the cast to succeed; 2001 must
                    // match the check in onActivityResult.
                    SystemIntentUtil.chooseFile((Activity) mContext, 2001);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless the code is 2001, the result is RESULT_OK and an Intent came
        // back, so cancelling the chooser sends no reply.
        if (requestCode != 2001) return;
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        try {
            Uri uri = data.getData();
            // A Uri that cannot be mapped yields null and answers fail; any exception while
            // mapping or building the reply answers fail with its message.
            File file = UriUtils.uri2File(uri);
            if (file == null) {
                if (mFunction != null) {
                    mFunction.onCallBack(ResponseData.fail("获取文件信息失败"));
                }
                return;
            }
            String selectedPath = file.getPath();
            if (mFunction != null) {
                JSONObject dataObject = new JSONObject();
                dataObject.put("path", selectedPath);
                dataObject.put("name", file.getName());
                mFunction.onCallBack(ResponseData.success(dataObject));
            }
        } catch (Exception e) {
            if (mFunction != null) {
                mFunction.onCallBack(ResponseData.fail(e.getMessage()));
            }
        }
    }
}
