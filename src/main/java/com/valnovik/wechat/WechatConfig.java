/*
 * Shared static state for the WeChat helpers. regToWx stores the application, app id, secret and a
 * registered IWXAPI, and WechatShare and WechatCard read them through inheritance. Every send
 * first calls check(), which fails until regToWx has run, or when WeChat is not installed and
 * enabled.
 */
package com.valnovik.wechat;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatConfig {
  protected static final String TAG = "WechatConfig";
  protected static final String PACKAGE_NAME = "com.tencent.mm";

  public static String appId = "";
  protected static String appSecret = "";

  protected static Application mApp;
  protected static IWXAPI api;

  /**
   * 在微信终端注册第三方应用程序
   */
  public static void regToWx(Application aApp, String id, String secret) {
    mApp = aApp;
    appId = id;
    appSecret = secret;
    // This instance, built with true, is the one every static helper sends through; the entry
    // activity builds its own with false.
    api = WXAPIFactory.createWXAPI(aApp, id, true);
    api.registerApp(id);
  }

  /**
   * 构造一个唯一的请求 transaction
   */
  public static String buildTransaction(final String type) {
    // Appends the current millisecond count to the type string; result beans carry it back as
    // transaction.
    return type + System.currentTimeMillis();
  }

  /**
   * 检查微信是否被安装
   */
  public static boolean isWechatInstalled() {
    // Needs mApp to be set, which check() verifies before calling. A disabled WeChat counts as not
    // installed.
    final PackageManager packageManager = mApp.getPackageManager();
    try {
      final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(PACKAGE_NAME, 0);
      return applicationInfo.enabled;
    } catch (final PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean check() {
    if (mApp == null || api == null) {
      Log.e(TAG, "未初始化");
      return false;
    }

    if (!isWechatInstalled()) {
      // Shows a short toast to the user rather than only logging.
      Toast.makeText(mApp, "请安装微信后重试", Toast.LENGTH_SHORT).show();
      return false;
    }

    return true;
  }

}
