/*
 * Hosts the main bridged web page and connects it to the native side. On creation it sets up
 * debugging, the cache, the status bar, the page and chrome callbacks, the RxBus subscriptions and
 * any push payload cached earlier. Every lifecycle step and activity result is forwarded to each
 * registered local handler that implements LifecycleBridgeHandler. Back presses go to the first
 * BaseBackBridgeHandler found, with LifecycleManager as the fallback. After each page load the app
 * id and bundled script are injected, a few URL schemes are sent to external apps, and
 * file-chooser callbacks wait for a result with request code 0.
 */
package com.valnovik.module.web.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ResourceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.callback.WebChromeWindowCallBack;
import com.valnovik.component.web.callback.WebViewClientCallBack;
import com.valnovik.component.web.jsbridge.LifecycleManager;
import com.valnovik.component.web.jsbridge.base.BaseBackBridgeHandler;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.valnovik.component.web.jsbridge.view.X5BridgeWebView;
import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.module.web.R;
import com.valnovik.module.web.ui.handler.WindowBridgeHandler;
import com.valnovik.module.web.ui.util.AndroidBug5497WorkaroundNew;
import com.valnovik.webcomponent.commonbusiness.bean.PublishBean;
import com.valnovik.webcomponent.commonbusiness.handler.MessageBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.handler.MyBackBridgeHandler;
import com.valnovik.webcomponent.push.PushBridgeHandler;
import com.beltevio.jsbridge.core.BridgeHandler;
import com.beltevio.jsbridge.core.OnBridgeCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/***
 * 主界面
 */
public class MainWebActivity extends JsBridgeActivity {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Pending single-file chooser callback; it is answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending multi-file chooser callback; it is answered with a one-element array, or null on
     * cancel.
     */
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Read from assets once, when the class is initialised, and appended to every injection in
     * loadJsCode.
     */
    public static final String JS_CODE = ResourceUtils.readAssets2String("solviza/solviza.min.js");

    /**
     * Injected into each page as window.EasyWorkAppId. Nothing in this class assigns it, and a
     * null value becomes the text null inside the quotes.
     */
    public String workAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidBug5497WorkaroundNew.fixAndroidBug5497(this);
        //web调试开启
        X5BridgeWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        dispatchActivityLifecycleToLocalHandler(1);
        getWebview().clearCache(true);
        setStatusBar();
        setWebClientCallBack();
        setWebChromeWindowCallBack();
        setRxBus();
        handleJPushData();
    }

    /**
     * Consumes a notification payload that PushClickActivity cached before relaunching the app. It
     * is posted both normally and as a sticky event, so a subscriber that registers later still
     * gets it. Removing the key makes the payload delivered only once, though an empty cached
     * value is left in place.
     */
    private void handleJPushData() {
        if (MMKVUtils.contain(PushClickActivity.JPushCache)) {
            String decodeString = MMKVUtils.decodeString(PushClickActivity.JPushCache);
            if (!TextUtils.isEmpty(decodeString)) {
                RxBus.getDefault().post(decodeString, "jpushNotificationClick");
                RxBus.getDefault().postSticky(decodeString, "jpushNotificationClickSticky");
                MMKVUtils.remove(PushClickActivity.JPushCache);
            }
        }
    }

    /**
     * 生命周期编号：1 create，2 start，3 restart，4 resume，5 pause，6 stop，7 destroy
     */
    private void dispatchActivityLifecycleToLocalHandler(int lifecycle) {
        // Before the webview exists, or while no local handlers are registered, the event is
        // dropped.
        if (webView == null) {
            return;
        }
        Map<String, BridgeHandler> messageHandlerLocal = webView.getLocalMessageHandlers();
        if (messageHandlerLocal == null) {
            return;
        }
        // Each lifecycle handler gets the call in the map's iteration order. Any other handler
        // type is skipped, and a code outside 1 to 7 matches no case, so nothing is called.
        for (BridgeHandler bridgeHandler : messageHandlerLocal.values()) {
            if (bridgeHandler instanceof LifecycleBridgeHandler) {
                LifecycleBridgeHandler lifecycleBridgeHandler = (LifecycleBridgeHandler) bridgeHandler;
                switch (lifecycle) {
                    case 2:
                        lifecycleBridgeHandler.onActivityStart();
                        break;
                    case 4:
                        lifecycleBridgeHandler.onActivityResume();
                        break;
                    case 5:
                        lifecycleBridgeHandler.onActivityPause();
                        break;
                    case 6:
                        lifecycleBridgeHandler.onActivityStop();
                        break;
                    case 3:
                        lifecycleBridgeHandler.onActivityRestart();
                        break;
                    case 7:
                        lifecycleBridgeHandler.onActivityDestroy();
                        break;
                    case 1:
                        lifecycleBridgeHandler.onActivityCreate();
                        break;
                }

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchActivityLifecycleToLocalHandler(2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dispatchActivityLifecycleToLocalHandler(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchActivityLifecycleToLocalHandler(4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchActivityLifecycleToLocalHandler(5);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchActivityLifecycleToLocalHandler(6);
    }

    @Override
    protected void registLocalHandles() {
        super.registLocalHandles();
        //web标题栏信息，配置返回按钮
        webView.addHandlerLocal("setBackType", new MyBackBridgeHandler());
        webView.addHandlerLocal("jpush", new PushBridgeHandler());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar back button uses the native path (false), which keeps it apart from the
        // system back key.
        titleBar.setOnBackClick(v -> {
            if (!dispatchBackEventToLocalHandler(false)) {
                LifecycleManager.registerNativeBackPressed(this);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // The page-side handler, if there is one, takes the system back key over completely. Only
        // without such a handler does LifecycleManager handle it.
        if (!dispatchBackEventToLocalHandler(true)) {
            LifecycleManager.registerSystemBackPressed(this);
        }
    }

    /**
     * Returns true as soon as a BaseBackBridgeHandler exists, whatever that handler does with the
     * event.
     */
    private boolean dispatchBackEventToLocalHandler(boolean isSystemEvent) {
        boolean result = false;
        Map<String, BridgeHandler> localMessageHandler = webView.getLocalMessageHandlers();
        if (localMessageHandler != null) {
            // Only the first matching handler in the map's iteration order is notified, because of
            // the break.
            for (BridgeHandler handler : localMessageHandler.values()) {
                if (handler instanceof BaseBackBridgeHandler) {
                    result = true;
                    BaseBackBridgeHandler baseBackBridgetHandler = (BaseBackBridgeHandler) handler;
                    if (isSystemEvent) {
                        baseBackBridgetHandler.onSystemBackPressed(this);
                    } else {
                        baseBackBridgetHandler.onNativeBackPressed(this);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 设置事件拦截回调
     */
    private void setWebClientCallBack() {
        // Hooks page events on the webview's own client, so the callbacks below apply to every
        // page this activity loads.
        getWebview().webViewClient.setWebViewClientCallBack(new WebViewClientCallBack() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                //页面加载完毕后注入js
                loadJsCode();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning null lets the WebView load every resource itself.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                LogUtil.log(TAG, "WebViewClientCallBack.shouldOverrideUrlLoading-x5:" + url);
                if (intercept(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.log(TAG, "No activity for url:" + url);
                    }
                    // True is returned even when no app handles the URL, so the WebView never
                    // tries to load these schemes itself.
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (sslErrorHandler != null) {
                    // Any certificate error cancels the load instead of proceeding. A null handler
                    // is ignored.
                    sslErrorHandler.cancel();
                }
            }
        });
    }

    private boolean intercept(String url) {
        // Prefix matches are case-sensitive, so "TEL:123" is not intercepted.
        return (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tel:"));
    }

    /**
     * 沉浸式状态栏
     */
    public void setStatusBar() {
        // showTitleBar and hideStatusBar come from the parent activity. With a title bar the
        // layout fits system windows on white; without one, hideStatusBar chooses a transparent
        // overlay or a black bar with light icons.
        if (showTitleBar) {
            //状态栏黑色字体 白色背景
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(android.R.color.white)
                    .statusBarDarkFont(true)
                    .init();
            titleBar.setTitleBarBackground(android.R.color.white);
            //设置标题颜色
            titleBar.setTitleColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
            //设置返回按钮
            titleBar.setBackImage(R.mipmap.back_arrow_black);
            titleBar.setLeftCloseImage(R.mipmap.close_arrow_black);
        } else {
            if (hideStatusBar) {
                //透明背景 黑色字体
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .statusBarColor(R.color.transparent)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .statusBarColor(android.R.color.black)
                        .statusBarDarkFont(false)
                        .init();
            }


        }
    }

    /**
     * 注入web上下文种需要注入的核心js代码
     */
    private void loadJsCode() {
        StringBuilder sb = new StringBuilder();
        // With workAppId "abc" the URL is javascript:window.EasyWorkAppId = 'abc'; followed by the
        // whole bundled script, all run in the current page.
        sb.append("javascript:window.EasyWorkAppId = '")
                .append(workAppId)
                .append("';")
                .append(JS_CODE);
        getWebview().loadUrl(sb.toString());
    }

    private void setWebChromeWindowCallBack() {
        getWebview().webChromeClient.setWebChromeWindowCallBack(new WebChromeWindowCallBack() {
            @Override
            public void onCloseWindow(WebView webview) {
                // A window.close from the page steps back through history first and finishes the
                // activity only at the first entry.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg, String url) {
                // Pages never get a second window. Intercepted schemes go to an external app, and
                // every other URL replaces the current page in this webview.
                if (intercept(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.log(TAG, "No activity for url:" + url);
                    }
                } else {
                    getWebview().loadUrl(url);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Both chooser paths use request code 0, which onActivityResult checks before
                // answering a callback.
                uploadFile = valueCallback;
                SystemIntentUtil.chooseFile(MainWebActivity.this, 0);
            }

            @Override
            public void onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                SystemIntentUtil.chooseFile(MainWebActivity.this, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Local bridge handlers see every result, with any request code, before the file-chooser
        // callbacks are answered.
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResultToLocal(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (uploadFile != null) {
                    // With RESULT_OK and no data, the callback receives null.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    // Only one file is ever returned. Without data the array holds a single null
                    // element.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    private void dispatchActivityResultToLocal(int requestCode, int resultCode, Intent data) {
        // Same guards as the lifecycle dispatch: without a webview or local handlers the result is
        // not forwarded.
        if (webView == null) {
            return;
        }
        Map<String, BridgeHandler> messageHandlerLocal = webView.getLocalMessageHandlers();
        if (messageHandlerLocal == null) {
            return;
        }
        for (BridgeHandler bridgeHandler : messageHandlerLocal.values()) {
            if (bridgeHandler instanceof LifecycleBridgeHandler) {
                LifecycleBridgeHandler lifecycleBridgeHandler = (LifecycleBridgeHandler) bridgeHandler;
                lifecycleBridgeHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setRxBus() {
        // Published events are forwarded into the page. Close, clear history and clear cache
        // events act on this activity only when their content equals windowName.
        RxBus.getDefault().subscribe(this, MessageBridgeHandler.ACTION_PUBLISH, new RxBus.Callback<PublishBean>() {
            @Override
            public void onEvent(PublishBean message) {
                // The event name picks the JS handler and the data is passed as is; the page's
                // reply is only logged.
                publish(message);
            }
        });
        RxBus.getDefault().subscribe(this, "RxbusWindowClose", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String eventContent) {
                if (TextUtils.equals(eventContent, windowName)) {
                    finish();
                }
            }
        });
        RxBus.getDefault().subscribe(this, WindowBridgeHandler.RXBUS_WINDOW_CLEAR_HISTORY, new RxBus.Callback<String>() {
            @Override
            public void onEvent(String eventContent) {
                if (TextUtils.equals(eventContent, windowName)) {
                    getWebview().clearHistory();
                }
            }
        });
        RxBus.getDefault().subscribe(this, WindowBridgeHandler.RXBUS_WINDOW_CLEAR_CACHE, new RxBus.Callback<String>() {
            @Override
            public void onEvent(String eventContent) {
                if (TextUtils.equals(eventContent, windowName)) {
                    getWebview().clearCache(true);
                }
            }
        });
    }

    private void publish(PublishBean message) {
        getWebview().callHandler(message.event, message.data, new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                LogUtil.d(TAG, "Publish-CallBack" + data);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handlers get the destroy event before the subscriptions are removed. Unregistering stops
        // RxBus from calling into this finished activity.
        dispatchActivityLifecycleToLocalHandler(7);
        RxBus.getDefault().unregister(this);
    }
}
