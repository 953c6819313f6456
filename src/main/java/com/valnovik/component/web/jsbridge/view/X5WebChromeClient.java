/*
 * Handles browser-side events for X5BridgeWebView. It passes JS prompt messages to the bridge,
 * draws a progress bar added as a child of the bridge view, and hands pop-up windows, file
 * choosers and full-screen custom views to optional callbacks. Without a window callback, a
 * pop-up's navigation is loaded in the original view, and closing a window goes back in that
 * view's history. The progress bar and its hide timer are built in the constructor, so the view
 * must exist when this client is created.
 */
package com.valnovik.component.web.jsbridge.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valnovik.component.web.callback.WebChromeCustomViewCallBack;
import com.valnovik.component.web.callback.WebChromeWindowCallBack;
import com.valnovik.component.web.widget.WebViewProgressBar;
import com.beltevio.jsbridge.core.BridgeLog;
import com.beltevio.jsbridge.core.BridgeTiny;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5的WebChromeClient
 */

public class X5WebChromeClient extends WebChromeClient {
    String TAG = "X5WebChromeClient";
    WebChromeWindowCallBack webChromeWindowCallBack;
    WebChromeCustomViewCallBack webChromeCustomViewCallBack;
    private Context context;
    private X5BridgeWebView bridgeWebView;
    private BridgeTiny bridgeTiny;

    /**
     * Holds the latest pop-up view; each new window destroys the previous one, so at most one is
     * kept.
     */
    private X5BridgeWebView newWebView;
    /**
     * True by default; setShowProcessBar changes it, and X5BridgeWebView.loadUrl may set it for
     * each URL.
     */
    private boolean showProcessBar = true;

    public X5WebChromeClient(Context context, X5BridgeWebView bridgeWebView, BridgeTiny bridgeTiny) {
        this.context = context;
        this.bridgeTiny = bridgeTiny;
        this.bridgeWebView = bridgeWebView;
        //初始化进度条
        initProcessBar();
    }

    public void setShowProcessBar(boolean showProcessBar) {
        this.showProcessBar = showProcessBar;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        BridgeLog.d(X5BridgeWebView.TAG, "message->" + message);
        // Every prompt is treated as a bridge message: it goes to the bridge, the prompt is
        // confirmed with fixed text, and returning true keeps any prompt dialog from showing.
        bridgeTiny.onJsPrompt(bridgeWebView, message);
        jsPromptResult.confirm("do");
        return true;
    }

    private WebViewProgressBar progressBar;
    private Handler handler;

    private void initProcessBar() {
        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.GONE);
        // The bar becomes a child of the web view, fills its width and starts hidden.
        bridgeWebView.addView(progressBar);

        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one, normally the main thread.
        handler = new Handler();
    }

    /**
     * Posted when progress reaches 100 and cancelled by any lower value, so the bar stays visible
     * if a new load starts within the delay.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // When the bar is disabled, it is hidden and super is not called for this update.
        if (!showProcessBar) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // At 100, the hide is scheduled 200 ms later; the setProgress call below repeats the same
        // value.
        if (progress == 100) {
            progressBar.setProgress(progress);
            handler.postDelayed(runnable, 200);//200毫秒后隐藏进度条
        } else {
            handler.removeCallbacks(runnable);
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        // Values below 10 are raised to 10, so 3 is shown as 10, and super also receives the
        // raised value.
        progress = progress < 10 ? 10 : progress;
        progressBar.setProgress(progress);
        super.onProgressChanged(webView, progress);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, final Message message) {
        Log.d("solviza", "建立新窗口：url:" + webView.getUrl() + ";" + isDialog + ";" + isUserGesture + ";" + message.toString());
        if (newWebView != null) {
            newWebView.destroy();
        }
        // The pop-up is a full X5BridgeWebView with its own bridge, chrome client and progress
        // bar, but its page client is replaced next.
        newWebView = new X5BridgeWebView(context);
        // 点超链等产生新网页进入onCreateWindow，对产生的新网页进行重定向跳转，可以加载新网页也可以做别的
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Log.d("solviza", webResourceRequest.toString());
                String url = webResourceRequest.getUrl().toString();
                if (webChromeWindowCallBack == null) {
                    bridgeWebView.loadUrl(url);
                } else {
                    webChromeWindowCallBack.onCreateWindow(webView, isDialog, isUserGesture, message, url);
                }
                return true;
            }
        });
        // message.obj is the engine's WebViewTransport; attaching the pop-up and sending the
        // message hands the new view back, and returning true reports that a window was made.
        WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
        webViewTransport.setWebView(newWebView);
        message.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        Log.d("solviza", "onCloseWindow");
        // By default, closing a window steps the original view back one history entry.
        if (webChromeWindowCallBack == null) {
            bridgeWebView.goBack();
        } else {
            webChromeWindowCallBack.onCloseWindow(window);
        }
    }

    public void setWebChromeWindowCallBack(WebChromeWindowCallBack webChromeWindowCallBack) {
        this.webChromeWindowCallBack = webChromeWindowCallBack;
    }

    public void setWebChromeCustomViewCallBack(WebChromeCustomViewCallBack webChromeCustomViewCallBack) {
        this.webChromeCustomViewCallBack = webChromeCustomViewCallBack;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
        super.openFileChooser(valueCallback, s, s1);
        // The callback is invoked in addition to the default handling, which runs first.
        if (webChromeWindowCallBack != null) {
            webChromeWindowCallBack.openFileChooser(valueCallback, s, s1);
        }
    }

    /**
     * True is returned in every case. The window callback receives valueCallback to answer it;
     * without one, valueCallback is answered with null.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        if (webChromeWindowCallBack != null) {
            webChromeWindowCallBack.onShowFileChooser(webView, valueCallback, fileChooserParams);
        } else {
            valueCallback.onReceiveValue(null);
        }
        return true;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        // Custom-view show and hide are forwarded only after the default handling has run.
        if (webChromeCustomViewCallBack != null) {
            webChromeCustomViewCallBack.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (webChromeCustomViewCallBack != null) {
            webChromeCustomViewCallBack.onHideCustomView();
        }
    }

}
