/*
 * Stops the X5 WebView from navigating by itself: each URL it would load goes to
 * X5WebService.dealUrl, and returning true marks it handled.
 */
package com.valnovik.component.web.x5web;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5WebService的WebViewClient：页面内的跳转交给X5WebService处理
 */
public class MyX5WebViewClient extends WebViewClient {

    X5WebService webService;

    public MyX5WebViewClient(X5WebService webService) {
        this.webService = webService;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webService.dealUrl(url);
        return true;
    }
}
