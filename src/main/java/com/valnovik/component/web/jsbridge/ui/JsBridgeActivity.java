/*
 * Hosts an X5 bridge web view in a screen that loads a URL taken from intent extras or a
 * serialized WebConfig. It forwards its lifecycle, back presses, activity results, permission
 * results and configuration changes to LifecycleManager, passing code 1 from onCreate and codes 2
 * through 7 from onStart to onDestroy. onCreate fixes the setup order: user agent, intent reading,
 * title bar, page load with local handler registration, full-screen video hooks, display settings,
 * then the lifecycle report. Subclasses adjust it through the protected hooks for layout,
 * settings, handlers, user agent and fragments.
 */
package com.valnovik.component.web.jsbridge.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.valnovik.component.web.R;
import com.valnovik.component.web.callback.WebChromeCustomViewCallBack;
import com.valnovik.component.web.jsbridge.FixBridgeTiny;
import com.valnovik.component.web.jsbridge.LifecycleManager;
import com.valnovik.component.web.jsbridge.WebConfig;
import com.valnovik.component.web.jsbridge.bean.NewConfig;
import com.valnovik.component.web.jsbridge.handlers.HandlerName;
import com.valnovik.component.web.jsbridge.handlers.RefreshPageBridgeHandler;
import com.valnovik.component.web.jsbridge.view.X5BridgeWebView;
import com.valnovik.component.web.widget.CommonTitleBar;
import com.valnovik.component.web.x5web.X5WebViewManager;
import com.beltevio.jsbridge.core.BridgeTiny;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.lang.reflect.Method;

/**
 * @description 基于X5WebView实现JS与安卓通信的Activity，并把页面生命周期分发给注册的Handler。
 */
public class JsBridgeActivity extends FragmentActivity {


    protected String title;
    private FrameLayout flCustom;
    protected X5BridgeWebView webView;

    /**
     * When the intent carries a WebConfig, its values replace the url and title read from plain
     * extras and set the display flags.
     */
    protected WebConfig webConfig;// 页面配置

    public CommonTitleBar titleBar;

    protected String url;
    private String TAG = getClass().getSimpleName();
    /**
     * dealIntent overwrites this from the type extra, which may leave it null; only the exact
     * string "1" hides the title bar.
     */
    private String type = "0"; //为"1"时隐藏标题栏
    public boolean showProgress = true;
    public boolean showTitleBar = true;
    /**
     * loadUrl pushes these two flags and showProgress into the web view before each load.
     */
    boolean shouldOverrideUrl = false;//是否拦截url跳转处理
    boolean showProcessBarByLoadUrl = false;//是否在url被拦截处理的时候显示加载进度条

    protected boolean hideStatusBar;
    protected String windowName;
    protected Object extra;

    public X5BridgeWebView getWebview() {
        return webView;
    }

    /**
     * dealIntent must run before initTitleBar and initX5WebView, which read the title, type, flags
     * and url it fills. initCustomView relies on titleBar already being found, and setUserAgent
     * runs before any page is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        webView = (X5BridgeWebView) findViewById(R.id.x5Webview);
        flCustom = (FrameLayout) findViewById(R.id.fl_custom);

        setUserAgent();

        dealIntent();
        initTitleBar();
        initX5WebView();
        initCustomView();

        //配置更多选项
        configSetting();
        LifecycleManager.regisertActivityLifecycle(1);

        //禁止file协议页面跨域访问
        setCrossDomainConfig();

    }

    /**
     * Looks up setAllowUniversalAccessFromFileURLs by reflection on the runtime class of the web
     * view's settings and passes false. A missing method or failed call only prints a stack trace
     * and leaves the setting as it was.
     */
    private void setCrossDomainConfig() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method method = webView.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The full-screen view is placed in fl_custom and removed again on hide; the title bar is
     * touched only when it was meant to be shown.
     */
    private void initCustomView() {
        //接管x5WebChromeClient中有关全屏播放的两个回调.
        webView.webChromeClient.setWebChromeCustomViewCallBack(new WebChromeCustomViewCallBack() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                setAdaptationStatusBar(true);
                //自定义全屏时隐藏标题栏
                if (showTitleBar) {
                    titleBar.setVisibility(View.GONE);
                }
                flCustom.setVisibility(View.VISIBLE);
                flCustom.addView(view);
            }

            @Override
            public void onHideCustomView() {
                //退出自定义全屏播放时恢复控件显示，保持页面原样
                setAdaptationStatusBar(false);
                if (showTitleBar) {
                    titleBar.setVisibility(View.VISIBLE);
                }
                flCustom.setVisibility(View.GONE);
                flCustom.removeAllViews();
            }
        });
    }


    /**
     * 适配状态栏
     *
     * @param fullscreen
     */

    private void setAdaptationStatusBar(boolean fullscreen) {
        if (fullscreen) {
            // Fixed landscape is requested first, then sensor landscape, which lets the device use
            // either landscape side; the status bar turns transparent and content is drawn under
            // it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//初始化横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            ImmersionBar.with(this).statusBarColor(android.R.color.transparent).
                    transparentStatusBar().
                    fitsSystemWindows(false).
                    init();
        } else {
            // Leaving full screen forces portrait and restores a dark status bar with content
            // fitted below it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换竖屏播放
            ImmersionBar.with(this).fitsSystemWindows(true)
                    .statusBarColor(android.R.color.background_dark).
                    statusBarDarkFont(false).
                    init();
        }
    }


    private void setUserAgent() {
        if (webView == null)
            return;
        WebSettings settings = webView.getSettings();
        if (settings == null)
            return;
        // The result is the default string, then the fixed suffix, then " AndroidPad" when
        // getPadSign is true, then addUserAgent's text with no separator. An override returning "
        // Extra" on a pad gives the default plus " appcan valnovik AndroidPad Extra".
        String useragent = settings.getUserAgentString()+" appcan valnovik";

        if (getPadSign()) {
            useragent = useragent + " AndroidPad";
        }

        String addUserAgent = addUserAgent();
        useragent = useragent + addUserAgent;

        settings.setUserAgent(useragent);
    }

    /**
     * Subclasses may return another layout, but onCreate and the fragment helpers look up
     * x5Webview, fl_custom, title_bar, fl_top and fl_bottom in it.
     */
    protected int setLayout() {
        return R.layout.activity_jsbridge;
    }


    protected void configSetting() {
        //设置字体和显示模式
        X5WebViewManager.setDayOrNight(webView, true);
        X5WebViewManager.setTextZoom(webView, 100);
    }

    protected void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        // The back button goes through LifecycleManager rather than straight to goBack, while the
        // close button finishes the screen at once.
        titleBar.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifecycleManager.registerNativeBackPressed(JsBridgeActivity.this);
            }
        });
        titleBar.setOnLeftCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // The title bar is hidden when type is "1" or showTitleBar is false; otherwise the title
        // is set only if it is non-empty, so the layout's default title is kept.
        if (TextUtils.equals("1", type) || !showTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }
    }

    /**
     * Reads url, title and type from plain extras. A serialized WebConfig under "WebConfig", if
     * present, then overrides url and title and supplies the other flags; type is taken only from
     * the extras. With no extras the field defaults stand and url stays null.
     */
    protected void dealIntent() {
        if (getIntent() == null)
            return;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            type = bundle.getString("type");
            webConfig = (WebConfig) bundle.getSerializable("WebConfig");
            if (webConfig != null) {
                url = webConfig.url;
                title = webConfig.title;
                showTitleBar = webConfig.showTitleBar;
                showProgress = webConfig.showProgress;
                shouldOverrideUrl = webConfig.shouldOverrideUrl;
                showProcessBarByLoadUrl = webConfig.showProcessBarByLoadUrl;

                windowName = webConfig.windowName;
                hideStatusBar =webConfig.hideStatusBar;
                extra = webConfig.extra;

            }

        }
    }

    protected void initX5WebView() {
        Log.i(TAG, "initX5WebView...");
        // The load starts before handlers are registered. bridgeTiny is read only afterwards, and
        // local message handlers are initialised only when it is a FixBridgeTiny.
        loadUrl(url);

        registLocalHandles();
        //初始化webview后再获取，不然为null
        BridgeTiny tiny = webView.bridgeTiny;
        if (tiny != null && (tiny instanceof FixBridgeTiny)) {
            ((FixBridgeTiny) tiny).initLocalMessageHandlers();
        }
    }

    protected void loadUrl(String url) {
        Log.i(TAG, "JsBridgeActivity-loadUrl:" + url);
        // The flags are pushed into the web view before loadUrl so this load uses them.
        webView.setShowProcessBar(showProgress);
        webView.setShouldOverrideUrl(shouldOverrideUrl);
        webView.setShowProcessBarByLoadUrl(showProcessBarByLoadUrl);
        webView.loadUrl(url);
    }

    /**
     * Subclasses override this to register more handlers and must call super to keep refreshPage
     * available.
     */
    protected void registLocalHandles() {
        Log.d("11111111", "registLocalHandles: ");
        webView.addHandlerLocal(HandlerName.HANDLER_NAME_REFRESHPAGE, new RefreshPageBridgeHandler(webView));

    }


    /**
     * 重新加载页面
     */
    private void loadAgain() {
        // Starts a fresh instance with only the url extra, so title, type and WebConfig are not
        // carried over, then finishes this one.
        Intent intent = new Intent(getBaseContext(), JsBridgeActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    public void goForward() {
        if (canGoForward()) {
            webView.goForward();
        }
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }


    /**
     * 系统返回键交给注册的返回处理器处理
     */
    @Override
    public void onBackPressed() {
        // super is not called here, so the default back behaviour runs only when
        // onSystemBackPressed is invoked.
        LifecycleManager.registerSystemBackPressed(this);
    }

    public void onSystemBackPressed() {
        // Calls the platform's default back handling directly, bypassing the override above.
        super.onBackPressed();
    }


    public void goBack() {
        // Steps back in web history while there is any; otherwise it finishes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    public void goBackByH5() {
        // The page must define a global goBack function for this call to have an effect.
        webView.loadUrl("javascript:goBack()");
    }

    public void finishActivity() {
        this.finish();
    }

    protected void addTopFragment(Fragment fragment) {
        // Null fragments are ignored, and the layout must contain fl_top.
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_top, fragment).commit();
    }

    protected void addBottomFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_bottom, fragment).commit();
    }



    @Override
    protected void onStart() {
        super.onStart();
        LifecycleManager.regisertActivityLifecycle(2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LifecycleManager.regisertActivityLifecycle(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleManager.regisertActivityLifecycle(4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleManager.regisertActivityLifecycle(5);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleManager.regisertActivityLifecycle(6);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁WebView
        destroyWebView();
        LifecycleManager.regisertActivityLifecycle(7);
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the platform has handled them.
        LifecycleManager.registerActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LifecycleManager.registerRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The Configuration is reduced to a six-field NewConfig before being forwarded.
        LifecycleManager.registerConfigurationChanged(handConfigurationChanged(newConfig));
    }

    protected NewConfig handConfigurationChanged(Configuration configuration) {
        NewConfig newConfig = new NewConfig();
        newConfig.orientation = configuration.orientation;
        newConfig.screenLayout = configuration.screenLayout;
        newConfig.screenWidthDp = configuration.screenWidthDp;
        newConfig.screenHeightDp = configuration.screenHeightDp;
        newConfig.densityDpi = configuration.densityDpi;
        newConfig.keyboard = configuration.keyboard;
        return newConfig;
    }

    /**
     * Hook for extra user agent text; the return value is appended with no separator, so it should
     * start with a space.
     */
    protected String addUserAgent() {
        return "";
    }

    /**
     * Subclasses return true to add " AndroidPad" to the user agent.
     */
    public boolean getPadSign() {
        return false;
    }
}
