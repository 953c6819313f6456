/*
 * Opens a local document whose "url" comes from the page. On Android 6.0 (API 23) and later, it
 * first checks the permission to draw over other apps. If that permission is missing, it sends the
 * user to the system settings screen and waits for onActivityResult before opening the document.
 * The request data is saved in a field so the open can run after that round trip.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.web.WebUtil;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

/**
 * desc：打开本地文档
 */

public class DocumentBridgeHandler extends LifecycleBridgeHandler {

  /**
   * Holds the last request so onActivityResult can open the document after the user returns from
   * the permission screen; a second request before that return overwrites it.
   */
  private String handleData;

  @Override
  public void handle(Context mContext, String handleData, CallBackFunction function) {
    this.handleData = handleData;
    if (Build.VERSION.SDK_INT >= 23) {
      if (!Settings.canDrawOverlays(mContext)) {
        Intent intent =
            new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mContext.getPackageName()));
        Activity activity = ActivityUtils.getTopActivity();
        // Request code 1010 must match the check in onActivityResult, or the document is never
        // opened after permission is granted.
        activity.startActivityForResult(intent, 1010);
      } else {
        handleDocument(mContext, handleData);
      }
    } else {
      handleDocument(mContext, handleData);
    }
  }

  /**
   * Does nothing when the JSON has no "url" key. Parse or open errors are only printed, so the
   * page gets no error reply.
   */
  private void handleDocument(Context mContext, String handleData) {
    try {
      JSONObject jsonObject = new JSONObject(handleData);
      if (jsonObject.has("url")) {
        String url = jsonObject.getString("url");
        SystemIntentUtil.openDocument(mContext, url, WebUtil.getAuthority(mContext), true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 需要申请权限回调
    if (requestCode == 1010) {
      if (Build.VERSION.SDK_INT >= 23) {
        // Checks the permission again instead of trusting resultCode, because the settings screen
        // does not return a meaningful result. This uses the inherited mContext, not the Context
        // passed to handle().
        if (Settings.canDrawOverlays(mContext)) {
          handleDocument(mContext, handleData);
        } else {
          ToastUtils.showLong("not granted permission");
        }
      }
    }
  }
}
