/*
 * Reloads the web view given at construction whenever a page invokes it; the data is ignored and
 * no reply is sent through the callback.
 */
package com.valnovik.component.web.jsbridge.handlers;

import android.content.Context;

import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.valnovik.component.web.jsbridge.view.X5BridgeWebView;
import com.beltevio.jsbridge.core.CallBackFunction;

/**
 * @description 重新加载当前页面
 */
public class RefreshPageBridgeHandler extends BaseBridgeHandler {
    X5BridgeWebView x5Webview;
    /**
     * JsBridgeActivity passes its own web view here.
     */
    public RefreshPageBridgeHandler(X5BridgeWebView x5BridgeWebView) {
        x5Webview = x5BridgeWebView;
    }

    @Override
    public void handle(Context activity, String data, CallBackFunction function) {
        x5Webview.reload();
    }




}
