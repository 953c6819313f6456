/*
 * The host implements this pair of callbacks to show a full-screen custom view from the X5 chrome
 * client and to hide it again.
 */
package com.valnovik.component.web.callback;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public interface WebChromeCustomViewCallBack {

    void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();
}
