/*
 * Demo host for the JS bridge. It lays NativeCallJsDemoFragment's buttons over the same web view
 * and injects the bundled JS SDK each time a page finishes loading. It also wires the RxBus so
 * that a "pubMessage" event is forwarded to the page. Window requests from the page either open a
 * new instance of this activity or finish this one. The RxBus subscriptions belong to this
 * instance and are dropped in onDestroy.
 */
package com.valnovik.webcomponent.commonbusiness.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.valnovik.component.log.LogUtil;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.WebViewManager;
import com.valnovik.component.web.callback.WebChromeWindowCallBack;
import com.valnovik.component.web.callback.WebViewClientCallBack;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.beltevio.jsbridge.core.OnBridgeCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class JsBridgeDemoActivity extends JsBridgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment gets this same web view, so its buttons act on the page shown here.
        addTopFragment(new NativeCallJsDemoFragment(getWebview()));

        getWebview().webViewClient.setWebViewClientCallBack(new WebViewClientCallBack() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                LogUtil.log("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The script is injected again after every finished load, including reloads,
                // because a newly loaded page does not keep script run in the previous one.
                loadJsCode();
                LogUtil.log("onPageFinished");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the web view fetch every request itself.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning false lets the web view load the new URL in place rather than the app
                // handling it.
                return false;
            }
        });
        setWebChromeWindowCallBack();
        setRxBus();
    }

    private void setRxBus() {
        RxBus.getDefault().subscribeSticky(this, new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                LogUtil.d("1111---subscribeSticky", s);
            }
        });

        // Events posted under the "pubMessage" tag are passed on to the page as text.
        RxBus.getDefault().subscribe(this, "pubMessage", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                LogUtil.d("1111", s);
                pubMessage(s);
            }
        });
    }

    private void pubMessage(Object content) {
        // Sends the text to the page's "subMessage" handler and logs whatever the page answers.
        getWebview().callHandler("subMessage", content.toString(), new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                LogUtil.d("1111", "pubMesage-CallBack：" + data);
            }
        });
    }

    private void loadJsCode() {
        // Runs the bundled SDK script in the current page first, then calls the page's
        // "onLoadJsSdkFinished" handler and logs its answer.
        getWebview().loadUrl(NativeCallJsDemoFragment.JS_CODE);
        getWebview().callHandler("onLoadJsSdkFinished", "onLoadJsSdkFinished", new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                LogUtil.log("onLoadJsSdkFinished callback:" + data);
            }
        });
    }

    private void showCore() {
        if (getWebview().getX5WebViewExtension() != null) {
            Toast.makeText(this, "X5 Core", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Sys Core", Toast.LENGTH_SHORT).show();
        }
    }

    private void setWebChromeWindowCallBack() {
        getWebview().webChromeClient.setWebChromeWindowCallBack(new WebChromeWindowCallBack() {
            @Override
            public void onCloseWindow(WebView webView) {
                // 如窗口关闭时将窗口移除：
                finish();
            }

            @Override
            public void onCreateWindow(WebView webView, boolean b, boolean b1, Message resultMsg, String url) {
                // 新窗口在新的页面中打开
                WebViewManager.getWebConfig()
                        .setUrl(url)
                        .setShowTitleBar(false)
                        .setTitle("")
                        .setShowProgress(false)
                        .goCommonWeb(getBaseContext(), JsBridgeDemoActivity.class);
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            }

            @Override
            public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Answering null ends the chooser request with no file chosen, so the page's file
                // input stays empty.
                filePathCallback.onReceiveValue(null);
            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity's RxBus subscriptions, so no events reach it after it is
        // destroyed.
        RxBus.getDefault().unregister(this);
    }
}
