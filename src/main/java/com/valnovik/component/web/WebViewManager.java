/*
 * A lazily created singleton sets up the X5 web engine and the JavaScript bridge, and also starts
 * the web screen. The setters store an optional JsDataInterceptor and an extra handler map, and
 * init reads both. setBridgeHandler must therefore be called before init, or its handlers are
 * never registered. init registers the default handlers, then the extra map, then tells lifecycle
 * handlers the application was created. The goCommonWeb overloads send either separate
 * url/title/type extras or a whole serialized WebConfig to JsBridgeActivity or a given activity
 * class.
 */
package com.valnovik.component.web;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valnovik.component.web.jsbridge.JsDataInterceptor;
import com.valnovik.component.web.jsbridge.LifecycleManager;
import com.valnovik.component.web.jsbridge.WebConfig;
import com.valnovik.component.web.jsbridge.base.BaseBackBridgeHandler;
import com.valnovik.component.web.jsbridge.handlers.FinishBridgeHandler;
import com.valnovik.component.web.jsbridge.handlers.PickDateBridgeHandler;
import com.valnovik.component.web.jsbridge.handlers.RequestBridgeHandler;
import com.valnovik.component.web.jsbridge.handlers.ToastBridgeHandler;
import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.valnovik.component.web.x5web.X5WebViewManager;
import com.beltevio.jsbridge.core.Bridge;
import com.beltevio.jsbridge.core.BridgeHandler;

import java.util.HashMap;

public class WebViewManager {

    private static WebViewManager instance;

    private WebViewManager() {
    }

    /**
     * The instance is created on the first call, and every later call returns that same instance.
     */
    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    JsDataInterceptor jsDataInterceptor;
    /**
     * This map is set by setBridgeHandler and read only by init, which passes it to the bridge.
     */
    HashMap<String, BridgeHandler> handlerHashMap;

    public JsDataInterceptor getJsDataInterceptor() {
        return jsDataInterceptor;
    }

    public WebViewManager setJsDataInterceptor(JsDataInterceptor jsDataInterceptor) {
        this.jsDataInterceptor = jsDataInterceptor;
        return this;
    }

    /**
     * A null map is ignored and keeps any earlier map. The map is only stored here, and the log
     * prints the handlers already registered, not the new ones.
     */
    public WebViewManager setBridgeHandler(HashMap<String, BridgeHandler> bridgeHandlerHashMap) {
        if (bridgeHandlerHashMap != null) {
            this.handlerHashMap = bridgeHandlerHashMap;
            Log.d("solviza", Bridge.INSTANCE.getMessageHandlers().toString());
        }
        return this;
    }

    public void init(Application application) {
        X5WebViewManager.init(application);
        registDefaultHandlers();
        Log.d("solviza", Bridge.INSTANCE.getMessageHandlers().toString());
        if (handlerHashMap != null) {
            // The extra handlers are registered after the defaults, so the bridge has received
            // both maps by the time lifecycle dispatch below runs.
            Bridge.INSTANCE.registerHandler(handlerHashMap);
        }

        // This runs after both registrations because LifecycleManager reads the bridge's handler
        // map at call time, so handlers from either map receive onApplicationCreate.
        LifecycleManager.registerApplicationCreate(application);
        Log.d("solviza", Bridge.INSTANCE.getMessageHandlers().toString());

    }

    /**
     * Registers five handlers under the names JavaScript calls. The "setBackType" entry is a
     * BaseBackBridgeHandler, which LifecycleManager finds when it dispatches back presses.
     */
    private static void registDefaultHandlers() {
        HashMap<String, BridgeHandler> registerMap = new HashMap<String, BridgeHandler>();
        registerMap.put("toast", new ToastBridgeHandler());
        registerMap.put("request", new RequestBridgeHandler());
        registerMap.put("finish", new FinishBridgeHandler());
        registerMap.put("pickDate", new PickDateBridgeHandler());
        registerMap.put("setBackType",new BaseBackBridgeHandler());
        Bridge.INSTANCE.registerHandler(registerMap);
    }


    public static void goCommonWeb(Context context, String url) {
        goCommonWeb(context, url, "");
    }

    public static void goCommonWeb(Context context, String url, String title) {
        goCommonWeb(context, url, title, "");
    }

    /**
     * Null or empty values are left out of the bundle, so the receiver sees a missing key rather
     * than "". For example, goCommonWeb(ctx, url) passes "" for title and type, so the bundle
     * holds only "url".
     */
    public static void goCommonWeb(Context context, String url, String title, String type) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }
        goCommonWeb(context, bundle);
    }

    public static void goCommonWeb(Context context, Bundle bundle) {
        Intent intent = new Intent(context, JsBridgeActivity.class);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context such
        // as the Application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void goCommonWeb(Context context, WebConfig webConfig) {
        goCommonWeb(context, webConfig, JsBridgeActivity.class);
    }

    /**
     * The config travels as a Serializable extra under the key "WebConfig". The target class is
     * started like any activity and must read that key.
     */
    public static void goCommonWeb(Context context, WebConfig webConfig, Class webViewActivityClazz) {
        Intent intent = new Intent(context, webViewActivityClazz);
        intent.putExtra("WebConfig", webConfig);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each call returns a fresh config with default values, and nothing is stored.
     */
    public static WebConfig getWebConfig() {
        return new WebConfig();
    }
}
