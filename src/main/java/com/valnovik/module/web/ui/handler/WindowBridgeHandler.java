/*
 * Serves one JS bridge call whose JSON payload carries an action. open or openMultiPopover starts
 * a new MainWebActivity. close, clearHistory and clearCache act on the calling page when
 * windowName is empty, and otherwise post windowName on RxBus with one of the RXBUS_WINDOW_* tags.
 * For open, the requested url is resolved against the calling page's current url through makeUrl
 * and UrlUtil.makeUrl, gets the activity's workAppId appended, and is handed with the display
 * flags to WebViewManager's shared config. Replies are BridgeResponse values sent through the
 * CallBackFunction; the open path and the RxBus posts send none.
 */
package com.valnovik.module.web.ui.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.WebViewManager;
import com.valnovik.component.web.jsbridge.WebConfig;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.valnovik.component.web.jsbridge.view.X5BridgeWebView;
import com.valnovik.module.web.ui.MainWebActivity;
import com.valnovik.module.web.ui.util.UrlUtil;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowBridgeHandler extends LifecycleBridgeHandler {

    /**
     * Tags posted on RxBus with the target windowName as payload; the receiving side has to match
     * these exact strings.
     */
    public static final String RXBUS_WINDOW_CLOSE = "RxbusWindowClose";
    public static final String RXBUS_WINDOW_CLEAR_HISTORY = "RxbusWindowClearHistory";
    public static final String RXBUS_WINDOW_CLEAR_CACHE = "RxbusWindowClearCache";
    public static final String WINDOW_NAME = "windowName";
    private final String TAG = getClass().getSimpleName();

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        // Malformed JSON, or a field of the wrong type read by getString or getBoolean, ends in
        // the JSONException catch as an error reply carrying the parse message.
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("action")) {
                String action = jsonObject.getString("action");
                String windowName = "";
                if(jsonObject.has(WINDOW_NAME)){
                    windowName = jsonObject.getString(WINDOW_NAME);
                }
                if (TextUtils.equals(action, "open") || TextUtils.equals(action, "openMultiPopover")) {
                    if (jsonObject.has("url")) {
                        // This uses get plus a cast rather than getString, so a non-string url
                        // throws ClassCastException, which the JSONException catch does not cover.
                        String url = (String) jsonObject.get("url");
                        String title = "";
                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                        }
                        boolean showProgress = true;
                        // Only the text "true" enables the flag. getString renders a JSON true as
                        // "true", so both true and "true" work, while "1" or "yes" disable it.
                        // When the key is absent the flag is on here, and off for showTitleBar.
                        if (jsonObject.has("showProgress")) {
                            showProgress = TextUtils.equals(jsonObject.getString("showProgress"), "true");
                        }
                        boolean showTitleBar = false;
                        if (jsonObject.has("showTitleBar")) {
                            showTitleBar = TextUtils.equals(jsonObject.getString("showTitleBar"), "true");
                        }
                        boolean hideStatusBar = false;
                        if (jsonObject.has("androidImmersiveEnabled")) {
                            // getBoolean accepts true, false and their string forms; any other
                            // value throws JSONException and fails the whole call.
                            hideStatusBar = jsonObject.getBoolean("androidImmersiveEnabled");
                        }
                        open(context,windowName, title, url, showProgress, showTitleBar,hideStatusBar);
                    } else {
                        function.onCallBack(BridgeResponse.error("url is null"));
                    }
                } else if (TextUtils.equals(action, "close")) {
                    close(context, windowName, function);
                } else if (TextUtils.equals(action, "clearHistory")) {
                    // An empty windowName targets the caller's own WebView; a context that is not
                    // a JsBridgeActivity gets no reply.
                    if(TextUtils.isEmpty(windowName)){
                        if (context instanceof JsBridgeActivity) {
                            JsBridgeActivity activity = (JsBridgeActivity) context;
                            X5BridgeWebView x5BridgeWebView = activity.getWebview();
                            if(x5BridgeWebView!=null){
                                x5BridgeWebView.clearHistory();
                                function.onCallBack(BridgeResponse.success());
                            }else{
                                function.onCallBack(BridgeResponse.error("WebView is null!!!"));
                            }
                        }
                    }else{
                        RxBus.getDefault().post(windowName,RXBUS_WINDOW_CLEAR_HISTORY);
                    }
                } else if (TextUtils.equals(action, "clearCache")) {
                    if(TextUtils.isEmpty(windowName)){
                        if (context instanceof JsBridgeActivity) {
                            JsBridgeActivity activity = (JsBridgeActivity) context;
                            X5BridgeWebView x5BridgeWebView = activity.getWebview();
                            if(x5BridgeWebView!=null){
                                x5BridgeWebView.clearCache(true);
                                function.onCallBack(BridgeResponse.success());
                            }else{
                                function.onCallBack(BridgeResponse.error("WebView is null!!!"));
                            }
                        }
                    }else{
                        RxBus.getDefault().post(windowName,RXBUS_WINDOW_CLEAR_CACHE);
                    }
                }
            } else {
                function.onCallBack(BridgeResponse.error("action is null"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            function.onCallBack(BridgeResponse.error(e.getMessage()));
        }
    }

    /**
     * 打开新的web页
     *
     * @param context            上下文
     * @param windowName         窗口名
     * @param curTitle           标题
     * @param curUrl             链接
     * @param isShowProgressBar  是否要显示progressbar
     * @param isShowTitleBar     是否要显示titlebar
     * @param isHideStatusBar    是否隐藏状态栏
     */
    private void open(Context context, String windowName, String curTitle, String curUrl, boolean isShowProgressBar,
                      boolean isShowTitleBar,boolean isHideStatusBar) {
        try {
            // Only a MainWebActivity caller opens pages, since it supplies both the base url and
            // the workAppId; other contexts do nothing.
            if (context instanceof MainWebActivity) {
                MainWebActivity jsBridgeActivity = (MainWebActivity) context;
                // Relative links such as ../b.html resolve against the caller's current page,
                // while links with a scheme or a leading / pass through unchanged. An empty url
                // resolves to null, so the next line throws into the catch.
                String baseUrl = jsBridgeActivity.getWebview().getUrl();
                curUrl = makeUrl(baseUrl, curUrl);
                // A '#' would start the fragment and put workAppId in the wrong place. So the
                // whole url is encoded, keeping / : ? & = %, which keeps the '#' inside the path.
                if (curUrl.contains("#")) {
                    curUrl = Uri.encode(curUrl, "/:?&=%");
                }
                Uri.Builder uri = Uri.parse(curUrl).buildUpon();
                uri.appendQueryParameter("workAppId", jsBridgeActivity.workAppId);
                curUrl = uri.build().toString();
                // The decoded getPath holds '#' only when the encode step produced %23. For
                // example, a.html#/list becomes a.html%23/list, gains ?workAppId=7, and gets its
                // first %23 restored, giving a.html#/list?workAppId=7.
                if (uri.build().getPath().contains("#")) {
                    curUrl = uri.toString().replaceFirst("%23", "#");
                }
                WebConfig config = new WebConfig();
                config.setTitle(curTitle);
                config.setUrl(curUrl);
                config.setShowProgress(isShowProgressBar);
                config.setShowTitleBar(isShowTitleBar);
                // The settings go to the shared config from WebViewManager, and the page is
                // started with the application context, not the caller.
                WebViewManager.getWebConfig()
                        .setTitle(curTitle)
                        .setShowTitleBar(isShowTitleBar)
                        .setShowProgress(isShowProgressBar)
                        .setUrl(curUrl)
                        .setWindowName(windowName)
                        .setHideStatusBar(isHideStatusBar)
                        .goCommonWeb(Utils.getApp(), MainWebActivity.class);
            }
        } catch (Exception e) {
            ToastUtils.showLong("Open Fail");
        }
    }

    /**
     * 关闭页面
     *
     * @param context (JsBridgeActivity)context
     * @param windowName
     */
    private void close(Context context, String windowName, CallBackFunction function) {
        // An empty windowName finishes the calling MainWebActivity and replies success; a named
        // window is asked to close over RxBus with no reply.
        if(TextUtils.isEmpty(windowName)){
            if (context instanceof MainWebActivity) {
                MainWebActivity jsBridgeActivity = (MainWebActivity) context;
                jsBridgeActivity.finish();
                function.onCallBack(BridgeResponse.success());
            }
        }else{
            RxBus.getDefault().post(windowName,RXBUS_WINDOW_CLOSE);
        }

    }

    private String makeUrl(String baseUrl, String curUrl) {
        if(baseUrl.indexOf("Http://")==-1 && baseUrl.indexOf("http://")==-1 && baseUrl.indexOf("https://") ==-1){
            if(baseUrl.contains("file:///android_asset/")){
                baseUrl = "file:///android_asset/rootApp/";
            }else if(baseUrl.contains("rootApp")){
                baseUrl = baseUrl.substring(0,baseUrl.indexOf("rootApp/")) + "rootApp/";
            }
        }
        String returnUrl = UrlUtil.makeUrl(baseUrl, curUrl);
        LogUtil.d(TAG, "baseUrl:" + baseUrl + "\n" +
                "curUrl:" + curUrl + "\n" +
                "makeUrl:" + returnUrl);
        return returnUrl;
    }
}
