/*
 * The X5 chrome client forwards file chooser and window events to the host through these
 * callbacks. openFileChooser hands back a single Uri, while onShowFileChooser hands back an array
 * of Uri values. The last two methods cover a page creating or closing a window.
 */
package com.valnovik.component.web.callback;

import android.net.Uri;
import android.os.Message;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public interface WebChromeWindowCallBack {


    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams);

    void onCloseWindow(WebView webView);

    void onCreateWindow(WebView webView, boolean isDialog,boolean isUserGesture, Message resultMsg, String windowName);
}
