/*
 * Static helpers for the X5 web engine: one-time SDK setup, launching X5CommonWebActivity with a
 * URL, title and type, and the settings each inflated X5WebView receives. init passes the TBS
 * settings map before starting core initialization, which reports back only through logging
 * callbacks. The goBaseWeb overloads narrow down to one that takes a Bundle, and empty values are
 * left out of it rather than stored as empty strings.
 */
package com.valnovik.component.web.x5web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valnovik.component.web.x5web.ui.X5CommonWebActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class X5WebViewManager {

    public static void init(Context context) {
        // The settings map is handed over before initX5Environment begins loading the core.
        initTbsSettings();
        initX5WebView(context);
    }

    public static void initTbsSettings() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    public static void initX5WebView(Context context) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + arg0);
            }
            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished is ");
            }
        };
        //x5内核初始化接口
        QbSdk.setDownloadWithoutWifi(true);
        // Download without Wi-Fi is enabled first so it applies to this initialization; the
        // callback only logs, and nothing here waits for the core to be ready.
        QbSdk.initX5Environment(context, cb);
    }

    public static void goBaseWeb(Context context, String url){
        goBaseWeb(context, url, "");
    }

    public static void goBaseWeb(Context context, String url, String title){
        goBaseWeb(context, url, title, "");
    }

    /**
     * A missing key means the value was null or empty, so the activity sees no "title" key rather
     * than an empty one; goBaseWeb(ctx, url) therefore sends only "url".
     */
    public static void goBaseWeb(Context context, String url, String title, String type) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }
        goBaseWeb(context, bundle);
    }

    public static void goBaseWeb(Context context, Bundle bundle) {
        Intent intent = new Intent(context, X5CommonWebActivity.class);
        intent.putExtras(bundle);
        // setFlags replaces any existing flags with NEW_TASK, which lets an application context
        // start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置网页模式
     */
    public static void setDayOrNight(WebView webView, boolean isDayMode) {
        // Any exception from the settings extension is caught and printed, and the mode is then
        // left unchanged instead of crashing the caller.
        try {
            webView.getSettingsExtension().setDayOrNight(isDayMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * size is a percentage of the default text size, so 100 means normal and 150 means one and a
     * half times.
     */
    public static void setTextZoom(WebView webView, int size) {
        webView.getSettings().setTextZoom(size);
        webView.getSettings().getTextZoom();
    }

    /**
     * 配置 webViewSettings
     *
     * @param webView
     */
    public static void initWebViewSettings(WebView webView) {

        WebSettings webSetting = webView.getSettings();
        // 设置js 可用
        webSetting.setJavaScriptEnabled(true);
        //设置js可以直接打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否允许访问文件数据
        webSetting.setAllowFileAccess(true);
        //设置布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Zoom needs both support and built-in controls; the on-screen buttons are then hidden,
        // leaving pinch zoom.
        webSetting.setSupportZoom(true);
        //设置可以支持缩放
        webSetting.setBuiltInZoomControls(true);
        //隐藏原生缩放控件
        webSetting.setDisplayZoomControls(false);

        // A wide viewport together with overview mode lets pages follow their viewport meta tag
        // and start zoomed out to fit the screen width.
        webSetting.setUseWideViewPort(true);
        //设置webView支持多个窗口
        webSetting.setSupportMultipleWindows(true);
        // 同时支持屏幕分辨率自适应
        webSetting.setLoadWithOverviewMode(true);

        //---设置缓存
        // 开启APP缓存
        webSetting.setAppCacheEnabled(true);
        // 启用数据库
        webSetting.setDatabaseEnabled(true);
        // 生效DOM storage API
        webSetting.setDomStorageEnabled(true);

        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        //最大缓存
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // LOAD_DEFAULT uses cached content under normal HTTP cache rules and the network
        // otherwise.
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
