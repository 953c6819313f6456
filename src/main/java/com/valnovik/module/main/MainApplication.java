/*
 * Sets up app-wide services when the process starts. It first stores itself in BaseConfig and
 * registers activity-lifecycle and foreground/background listeners. It then initializes routing,
 * storage, networking, the web bridge with its named JS handlers and the other components, in a
 * fixed order. The lifecycle callbacks keep AppManager's activity list in step with activity
 * creation and destruction, and reapply gray mode on every start. Configuration changes log the
 * orientation and reapply the language settings.
 */
package com.valnovik.module.main;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.solviza.jpush.JPushManager;
import com.valnovik.base.BaseConfig;
import com.valnovik.base.manager.AppManager;
import com.valnovik.base.manager.AppSettingManager;
import com.valnovik.base.manager.LanguageManager;
import com.valnovik.common.business.PathManager;
import com.valnovik.component.biomatriclib.BiometricUtils;
import com.valnovik.component.h5updatelib.H5UpdateManager;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.picturetool.PictureViewer;
import com.valnovik.component.router.RouterTable;
import com.valnovik.component.web.WebViewManager;
import com.valnovik.http.HttpManager;
import com.valnovik.http.MpApiConfig;
import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.module.web.ui.handler.WindowBridgeHandler;
import com.valnovik.networklib.NetworkStatusUtils;
import com.valnovik.openapibusiness.crash.CrashHandler;
import com.valnovik.webcomponent.LoginBridgeHandler;
import com.valnovik.webcomponent.bluetoothsensor.BluetoothSensorBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.HandlerUtil;
import com.valnovik.webcomponent.commonbusiness.MyJsDataInterceptor;
import com.valnovik.webcomponent.file.FileBridgeHandler;
import com.valnovik.webcomponent.location.LocationBridgeHandler;
import com.valnovik.webcomponent.net.handler.DownloadBridgehandler;
import com.valnovik.webcomponent.net.handler.UploadBridgehandler;
import com.valnovik.webcomponent.net.handler.UploadCommonFileBridgehandler;
import com.valnovik.webcomponent.nfc.NFCBridgeHandler;
import com.valnovik.webcomponent.scan.MultiCodeScanBridgeHandler;
import com.valnovik.wechat.WechatConfig;
import com.beltevio.jsbridge.core.BridgeHandler;

import java.util.HashMap;

import org.xutils.x;

public class MainApplication extends Application {
    private boolean isDebugARouter = true;

    @Override
    public void onCreate() {
        // BaseConfig receives the application before any other setup, so code run later from init
        // can already reach it.
        super.onCreate();
        BaseConfig.setApplication(this);
        registerActivityLife();
        registerAppStatusChange();
        init();
    }

    //初始化
    private void init() {
        LogUtil.log(getFlavor());
        // Routing is set up early; the login flow later resolves its IM service through ARouter by
        // path, which needs this.
        initARouter();
        //MMKV初始化
        MMKVUtils.init(this);
        //网络初始化
        HttpManager.getInstance().config(this);
        //网页组件初始化
        HashMap<String, BridgeHandler> commonHandler = HandlerUtil.getCommonHandler();
        // Each handler is stored under the name that web pages use to call it; putting a name that
        // is already in the common map replaces that entry.
        commonHandler.put("login", new LoginBridgeHandler());
        commonHandler.put("NFC", new NFCBridgeHandler());
        commonHandler.put("fileManager", new FileBridgeHandler());
        commonHandler.put("openScanner", new MultiCodeScanBridgeHandler());
        commonHandler.put("getLocation", new LocationBridgeHandler());
        commonHandler.put("downloadFile", new DownloadBridgehandler());
        commonHandler.put("uploadFile", new UploadBridgehandler());
        commonHandler.put("uploadCommonFile", new UploadCommonFileBridgehandler());
        commonHandler.put("BluetoothSensor", new BluetoothSensorBridgeHandler());
        commonHandler.put("window", new WindowBridgeHandler());

        // The interceptor and the handler map are set before init, so the web component starts
        // with every bridge name registered.
        WebViewManager.getInstance()
                .setJsDataInterceptor(new MyJsDataInterceptor())
                .setBridgeHandler(commonHandler)
                .init(this);
        //H5资源包更新
        H5UpdateManager.getInstance().init(this);
        //网络状态监听
        NetworkStatusUtils.init(this);
        //图片预览
        PictureViewer.init();
        //MMKV初始化
        MMKVUtils.init(this, null);
        //指纹
        BiometricUtils.init(this);
        //权限
        CompatPermissionUtils.init(this);
        //极光推送
        JPushManager.getInstance().initJPush(this);
        //微信（appId、appSecret取自设置文件）
        WechatConfig.regToWx(this, MpApiConfig.getInstance().get("wechat.appId"),
                MpApiConfig.getInstance().get("wechat.appSecret"));
        //崩溃提示
        CrashHandler.getInstance().init(this);
        //日志
        initLog();
        //xutils
        x.Ext.init(this);
        // xUtils debug output is switched off right after its init.
        x.Ext.setDebug(false);
    }

    //ARouter初始化
    public void initARouter() {
        // Routes are registered in RouterTable before ARouter.init runs.
        RouterTable.register();
        ARouter.init(this);
    }

    //日志参数
    private void initLog() {
        // These settings apply only to log calls made after initLog, which runs near the end of
        // init; the flavor logged at the start of init comes before them.
        LogUtil.setShow(true);
        LogUtil.setTag("app_parent");
        LogUtil.setSaveAll(true);
        LogUtil.setPath(PathManager.getLogPath(getApplicationContext()));
    }

    private void testPath() {
        //log
        LogUtil.log(PathManager.getLogPath(getApplicationContext()));
        //H5
        LogUtil.log(PathManager.getH5Path(getApplicationContext()));
        //下载
        LogUtil.log(PathManager.getDownloadPath(getApplicationContext()));
        //应用内部路径
        LogUtil.log(PathManager.getInternalAppPath(getApplicationContext()));
        //应用内部缓存
        LogUtil.log(PathManager.getInternalAppCatchPath(getApplicationContext()));
        //h5文件内的子文件夹也进行规范
        LogUtil.log(PathManager.getH5Path(getApplicationContext(), "hse"));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ARouter.getInstance().destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is logged first, then the language settings are reapplied from the new
        // configuration.
        screenChange(newConfig);
        LanguageManager.configLanguage(newConfig);
    }


    private void screenChange(Configuration newConfig) {
        // Any orientation other than landscape, including undefined, is logged as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.log("横屏");
        } else {
            LogUtil.log("竖屏");
        }
    }

    // 监听生命周期
    private void registerActivityLife() {
        // Each created activity is added to AppManager and removed again in onActivityDestroyed,
        // so the list holds the activities not yet destroyed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 添加activity
                AppManager.getInstance().addActivity(activity);
                LogUtil.log("onActivityCreated:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Gray mode is applied on every start, not only on creation, so each activity
                // coming back into view has it reapplied.
                LogUtil.log("onActivityStarted:" + activity.getClass().getSimpleName());
                // 置灰模式（应用配置 silenceEnabled）
                AppSettingManager.getInstance().configGrayMode(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.log("onActivityResumed:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.log("onActivityPaused:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.log("onActivityStopped:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.log("onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.log("onActivityDestroyed:" + activity.getClass().getSimpleName());
                // 移除activity
                AppManager.getInstance().delActivity(activity);
            }
        });
    }

    // 前后台切换监听
    private void registerAppStatusChange() {
        // Only logs switches between foreground and background, naming the activity involved.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                LogUtil.log("进入前台：" + activity.getClass().getSimpleName());
            }

            @Override
            public void onBackground(Activity activity) {
                LogUtil.log("退到后台：" + activity.getClass().getSimpleName());
            }
        });
    }

    protected String getFlavor(){
        // Fixed flavor name that init logs first; the method is protected, so a subclass can
        // override it.
        return "uat";
    }
}
