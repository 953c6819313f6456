/*
 * Embeds a JS bridge in an X5 WebView. The constructor creates the bridge first, then the page
 * client and chrome client, which both receive that bridge, then a download listener, and then
 * applies the shared settings. Pages reach native code through handlers kept in a local
 * name-to-handler map, and native code calls page handlers through callHandler, which passes them
 * to the bridge. The chrome client owns the progress bar drawn inside this view, and loadUrl can
 * switch that bar on or off for each URL.
 */
package com.valnovik.component.web.jsbridge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.valnovik.component.web.jsbridge.FixBridgeTiny;
import com.valnovik.component.web.x5web.X5WebDownloadListener;
import com.valnovik.component.web.x5web.X5WebViewManager;
import com.beltevio.jsbridge.core.BridgeHandler;
import com.beltevio.jsbridge.core.BridgeTiny;
import com.beltevio.jsbridge.core.IWebView;
import com.beltevio.jsbridge.core.OnBridgeCallback;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 带JsBridge的X5 webView
 */
public class X5BridgeWebView extends WebView implements IWebView {
    public static String TAG = "X5WebView";

    public X5WebViewClient webViewClient;
    public X5WebChromeClient webChromeClient;

    @SuppressWarnings("all")
    private Map<String, BridgeHandler> mLocalMessageHandlers = new HashMap<>();
    protected DownloadListener webDownloadListener;

    public BridgeTiny bridgeTiny;

    public X5BridgeWebView(Context context) {
        this(context, null);
    }

    public X5BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bridge must be assigned before the two client factories run, because both pass this
        // field on; if the order changed, the clients would get null.
        bridgeTiny = initBridgeTiny();
        webViewClient = initWebViewClient();
        setWebViewClient(webViewClient);

        webChromeClient = initWebChromeClient();
        setWebChromeClient(webChromeClient);
        webDownloadListener = initWebDownloadListener();
        setDownloadListener(webDownloadListener);

        X5WebViewManager.initWebViewSettings(this);
        getView().setClickable(true);
    }

    /**
     * Subclasses may override these factories, but they run from this constructor, before any
     * subclass field initializers, so an override must not rely on its own class's fields.
     */
    protected BridgeTiny initBridgeTiny() {
        return new FixBridgeTiny(this);
    }

    protected X5WebChromeClient initWebChromeClient() {
        return new X5WebChromeClient(getContext(), this, bridgeTiny);
    }

    protected X5WebViewClient initWebViewClient() {
        return new X5WebViewClient(this, bridgeTiny);
    }

    protected DownloadListener initWebDownloadListener() {
        return new X5WebDownloadListener(getContext());
    }

    /**
     * 添加全局进度条
     */
    public void setShowProcessBar(boolean showProcessBar) {
        webChromeClient.setShowProcessBar(showProcessBar);
    }

    /**
     * Only loadUrl reads this; while it is true, every loadUrl call decides again whether the
     * progress bar is shown.
     */
    boolean ShowProcessBarByLoadUrl = false;

    /**
     * 添加全局进度条：配合loadURL
     */
    public void setShowProcessBarByLoadUrl(boolean showProcessBarByLoadUrl) {
        ShowProcessBarByLoadUrl = showProcessBarByLoadUrl;
    }

    /**
     * 是否拦截全部跳转，在当前webView中加载
     */
    public void setShouldOverrideUrl(boolean shouldOverrideUrl) {
        this.webViewClient.setShouldOverrideUrl(shouldOverrideUrl);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The bridge's memory is released only after the view itself has been destroyed.
        bridgeTiny.freeMemory();
    }

    @Override
    public void addHandlerLocal(String handlerName, BridgeHandler handler) {
        // Registering a name that is already present replaces the earlier handler, because this is
        // a plain HashMap.
        mLocalMessageHandlers.put(handlerName, handler);
    }

    @Override
    public Map<String, BridgeHandler> getLocalMessageHandlers() {
        // Returns the live map, not a copy, so callers see later registrations and can change
        // them.
        return mLocalMessageHandlers;
    }

    @Override
    public void evaluateJavascript(String script, Object callback) {
        // The interface types the callback as Object, so a non-null value must be a
        // ValueCallback<String>, or the cast throws ClassCastException.
        if (callback == null) {
            super.evaluateJavascript(script, null);
        } else {
            super.evaluateJavascript(script, (ValueCallback<String>) callback);
        }
    }

    @Override
    public void callHandler(String handlerName, Object data, OnBridgeCallback callBack) {
        bridgeTiny.callHandler(handlerName, data, callBack);
    }

    @Override
    public void loadUrl(String url) {
        if (ShowProcessBarByLoadUrl) {
            setShowProcessBar(url.startsWith("http"));
        }
        super.loadUrl(url);
        Log.i(TAG, "X5BridgeWebView-loadUrl:" + url);
    }
}
