/*
 * The X5 WebViewClient forwards these hooks to the host: resource interception, URL override, SSL
 * errors, and page start and finish.
 */
package com.valnovik.component.web.callback;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public interface WebViewClientCallBack {

    /**
     * Under the WebViewClient contract, returning null lets the WebView load the resource itself.
     */
    WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest);


    /**
     * Under the WebViewClient contract, returning true means the host handled the URL and the
     * WebView does not load it.
     */
    boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest);


    /**
     * The implementer decides whether to continue, by calling proceed or cancel on the handler.
     */
    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    void  onPageStarted(WebView webView,String url,Bitmap favicon);

    void onPageFinished(WebView webView, String s);
}
