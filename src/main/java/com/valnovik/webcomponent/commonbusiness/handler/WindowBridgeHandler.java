/*
 * Handles the page's window bridge call: it parses the JSON param, reads its action, and then
 * opens a new web window, or closes a window, clears its history or clears its cache. An empty
 * windowName targets the activity hosting the calling page. A non-empty name is posted on the
 * RxBus under one of the three tags, and acting on it is left to whoever subscribes to that tag.
 * Opening builds a WebConfig and starts an activity through a VIEW intent on SCHEMA or
 * MULTIPOPOVER_SCHEMA. SCHEMA has a default value, but MULTIPOPOVER_SCHEMA has to be set through
 * setMultiPopoverSchema before openMultiPopover is used.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.jsbridge.WebConfig;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.valnovik.component.web.jsbridge.view.X5BridgeWebView;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.valnovik.webcomponent.commonbusiness.utils.UrlUtil;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowBridgeHandler extends LifecycleBridgeHandler {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    // 窗口名称
    public static final String WINDOW_NAME = "windowName";
    // Rx关闭窗口
    public final static String RXBUS_WINDOW_CLOSE = "RxbusWindowClose";
    // Rx清除历史
    public final static String RXBUS_WINDOW_CLEAR_HISTORY = "RxbusWindowClearHistory";
    // Rx清除缓存
    public final static String RXBUS_WINDOW_CLEAR_CACHE = "RxbusWindowClearCache";
    // schema
    public static String SCHEMA = "solviza://web:1000/open";
    /**
     * SCHEMA is static, so this changes the schema for every later open action in the process.
     */
    public static void setSCHEMA(String schema) {
        SCHEMA = schema;
    }
    /**
     * Stays null until setMultiPopoverSchema runs; the openMultiPopover action parses it into the
     * intent's URI.
     */
    public static String MULTIPOPOVER_SCHEMA;
    public static void setMultiPopoverSchema(String schema) {
        MULTIPOPOVER_SCHEMA = schema;
    }

    /**
     * Errors are always answered through callBack. Success is answered only for close and clear
     * actions on the calling window. Opens and RxBus posts get no reply, and an unknown action is
     * ignored without any callback.
     */
    @Override
    public void handle(Context context, String param, CallBackFunction callBack) {
        try {
            JSONObject info = new JSONObject(param);
            if(info.has("action")){
                String action = info.getString("action");
                // A missing windowName becomes empty, which the close and clear branches treat as
                // the calling window itself.
                String windowName = info.has("windowName") ? info.getString("windowName") : "";
                if(TextUtils.equals(action,"open") || TextUtils.equals(action,"openMultiPopover")){
                    if(info.has("url")){
                        String url = (String) info.get("url");
                        String title = info.has("title") ?
                                info.getString("title") : "";
                        // Only the text "true" counts, and org.json turns a JSON boolean true into
                        // "true" as well. So {"showProgress":false} gives false and an absent key
                        // gives true.
                        boolean showProgress = info.has("showProgress") ?
                                TextUtils.equals(info.getString("showProgress"),"true") : true;
                        // Parsed the same way, but an absent key means false, so the title bar is
                        // hidden unless the page asks for it.
                        boolean showTitleBar = info.has("showTitleBar") ?
                                TextUtils.equals(info.getString("showTitleBar"),"true") : false;
                        //打开
                        open(context, action, windowName, title, url, showProgress,showTitleBar);
                    }else{
                        //回调错误
                        callBack.onCallBack(BridgeResponse.error("url is null"));
                    }
                }else if(TextUtils.equals(action,"close")){
                    // 关闭
                    close(context, windowName, callBack);
                }else if(TextUtils.equals(action,"clearHistory")){
                    // 清除历史
                    if(TextUtils.isEmpty(windowName)){
                        // If the host is not a JsBridgeActivity there is no web view to act on,
                        // and no callback is sent.
                        if(context instanceof JsBridgeActivity){
                            X5BridgeWebView webView = ((JsBridgeActivity) context).getWebview();
                            if(webView != null){
                                webView.clearHistory();
                                callBack.onCallBack(BridgeResponse.success());
                            }else{
                                callBack.onCallBack(BridgeResponse.error("WebView is null!!!"));
                            }
                        }
                    }else{
                        // The page gets no reply here, and nothing checks whether a window with
                        // this name exists.
                        RxBus.getDefault().post(windowName, RXBUS_WINDOW_CLEAR_HISTORY);
                    }
                }else if(TextUtils.equals(action,"clearCache")){
                    // 清除缓存
                    if(TextUtils.isEmpty(windowName)){
                        if(context instanceof JsBridgeActivity){
                            X5BridgeWebView webView = ((JsBridgeActivity) context).getWebview();
                            if(webView != null){
                                // Passing true also removes the cached files on disk, not only the
                                // in-memory cache.
                                webView.clearCache(true);
                                callBack.onCallBack(BridgeResponse.success());
                            }else{
                                callBack.onCallBack(BridgeResponse.error("WebView is null!!!"));
                            }
                        }
                    }else{
                        RxBus.getDefault().post(windowName, RXBUS_WINDOW_CLEAR_CACHE);
                    }
                }
            }else{
                //回调错误
                callBack.onCallBack(BridgeResponse.error("action is null"));
            }
        } catch (JSONException e) {
            // A malformed param, or a value of the wrong JSON type, ends here and its message is
            // returned to the page as the error.
            e.printStackTrace();
            callBack.onCallBack(BridgeResponse.error(e.getMessage()));
        }
    }

    /**
     * 打开窗口
     * @param windowName 窗口名称
     * @param title 标题
     * @param curUrl URL 地址
     * @param showProgress 是否显示进度条
     * @param showTitleBar 是否显示标题栏
     */
    private void open(Context context, String action, String windowName, String title, String curUrl, boolean showProgress, boolean showTitleBar) {
        try {
            // A host that is not a JsBridgeActivity opens nothing. No path in this method calls
            // back to the page, so failures are shown only by toast.
            if(context instanceof JsBridgeActivity){
                // 拼凑URL
                String baseUrl = ((JsBridgeActivity) context).getWebview().getUrl();
                // Non-http pages are rebased onto a rootApp folder so that relative urls resolve
                // against the app root. A page anywhere under android_asset maps to
                // android_asset/rootApp/, and a page at .../rootApp/pages/b.html maps to
                // .../rootApp/. http and https pages keep their full URL.
                if(baseUrl.indexOf("Http://") == -1 && baseUrl.indexOf("http://") == -1 &&baseUrl.indexOf("https://") == -1){
                    if(baseUrl.contains("file:///android_asset/")){
                        baseUrl = "file:///android_asset/rootApp/";
                    }else if(baseUrl.contains("rootApp")){
                        baseUrl = baseUrl.substring(0, baseUrl.indexOf("rootApp/")) + "rootApp/";
                    }
                }
                // UrlUtil combines the rebased page URL with the requested url, and the result is
                // what the new window loads.
                String makeUrl = UrlUtil.makeUrl(baseUrl, curUrl);
                LogUtil.d(TAG, "baseUrl:" + baseUrl + "\ncurUrl:" + curUrl + "\nmakeUrl:" + makeUrl);
                WebConfig webConfig = new WebConfig();
                webConfig.setTitle(title);
                webConfig.setUrl(makeUrl);
                webConfig.setShowProgress(showProgress);
                webConfig.setShowTitleBar(showTitleBar);
                //设置需要打开的页面内容实体
                Uri uri = Uri.parse(TextUtils.equals(action, "open") ? SCHEMA : MULTIPOPOVER_SCHEMA);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("WebConfig", webConfig);
                intent.putExtra(WINDOW_NAME, windowName);
                // The activity is started from the application context, which Android allows only
                // together with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getApp().startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure in this method, such as a null page URL, is reported only by toast and
            // log.
            ToastUtils.showLong("Open Fail");
            LogUtil.d(TAG, "catch:" + e.getMessage());
        }
    }

    /**
     * 关闭窗口
     */
    private void close(Context context, String windowName, CallBackFunction callBack) {
        // An empty name finishes the hosting activity and confirms at once. A named window is
        // asked to close over the RxBus, and the page gets no reply.
        if(TextUtils.isEmpty(windowName)){
            if(context instanceof JsBridgeActivity){
                ((JsBridgeActivity) context).finish();
                callBack.onCallBack(BridgeResponse.success());
            }
        }else{
            RxBus.getDefault().post(windowName, RXBUS_WINDOW_CLOSE);
        }
    }

}
