/*
 * Handles page events for X5BridgeWebView. An optional WebViewClientCallBack gets the first chance
 * at navigations, resource requests and SSL errors, and the bridge script is loaded after each
 * page finishes. A navigation is checked against the callback first, then the shouldOverrideUrl
 * flag, then the engine default. Page start and finish are logged and passed to the callback after
 * the default handling.
 */
package com.valnovik.component.web.jsbridge.view;

import android.graphics.Bitmap;
import android.util.Log;

import com.valnovik.component.web.callback.WebViewClientCallBack;
import com.beltevio.jsbridge.core.BridgeTiny;
import com.beltevio.jsbridge.core.IWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5的webViewClient
 */
public class X5WebViewClient extends WebViewClient {
    String TAG = "solviza.X5WebViewClient";
    WebViewClientCallBack webViewClientCallBack;
    private X5BridgeWebView bridgeWebView;
    private BridgeTiny bridgeTiny;
    /**
     * False by default; it is set through X5BridgeWebView.setShouldOverrideUrl.
     */
    boolean shouldOverrideUrl = false;

    public X5WebViewClient(X5BridgeWebView bridgeWebView, BridgeTiny bridgeTiny) {
        this.bridgeTiny = bridgeTiny;
        this.bridgeWebView = bridgeWebView;
    }

    public void setShouldOverrideUrl(boolean shouldOverrideUrl) {
        this.shouldOverrideUrl = shouldOverrideUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Log.i(TAG, "shouldOverrideUrlLoading-x5:" + webResourceRequest.getUrl().toString());

        // A callback that returns true consumes the navigation; false falls through to the flag
        // check.
        if (webViewClientCallBack != null && webViewClientCallBack.shouldOverrideUrlLoading(webView, webResourceRequest)) {
            return true;
        }
        // When the flag is set, every link is reloaded through loadUrl on the same view, which
        // runs X5BridgeWebView's progress-bar logic, and true keeps the engine from handling it.
        if (shouldOverrideUrl) {
            //全部中转，在当前webView中加载
            webView.loadUrl(webResourceRequest.getUrl().toString());
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (webViewClientCallBack != null) {
            WebResourceResponse response = webViewClientCallBack.shouldInterceptRequest(webView, webResourceRequest);
            // A null response from the callback means the request loads normally.
            if (response == null) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            Log.i(TAG, "shouldInterceptRequest: 单独处理 " + webResourceRequest.getUrl());
            return response;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public void onPageStarted(WebView view, String s, Bitmap bitmap) {
        super.onPageStarted(view, s, bitmap);
        Log.i(TAG, "onPageStarted:" + s);
        if (webViewClientCallBack != null) {
            webViewClientCallBack.onPageStarted(view, s, bitmap);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // The bridge script is loaded after every finished page so each new page gets the bridge.
        // The cast requires the reporting view to implement IWebView and throws otherwise.
        bridgeTiny.webViewLoadJs((IWebView) webView);
        Log.i(TAG, "onPageFinished:" + s);
        if (webViewClientCallBack != null) {
            webViewClientCallBack.onPageFinished(webView, s);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With a callback present, it alone decides whether to proceed or cancel and super is
        // skipped; without one, the engine default applies.
        if (webViewClientCallBack != null) {
            webViewClientCallBack.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public void setWebViewClientCallBack(WebViewClientCallBack webViewClientCallBack) {
        this.webViewClientCallBack = webViewClientCallBack;
    }

}
