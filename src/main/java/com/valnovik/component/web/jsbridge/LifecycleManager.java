/*
 * Sends host Activity and Application events to every bridge handler that is a
 * LifecycleBridgeHandler. Back presses go to every handler that is a BaseBackBridgeHandler.
 * Handlers are found in Bridge.INSTANCE's handler map on every call and are never cached, so
 * handlers registered later are still reached. Each event goes to each matching handler in the
 * order the map's values iterate.
 */
package com.valnovik.component.web.jsbridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.valnovik.component.web.jsbridge.base.BaseBackBridgeHandler;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.component.web.jsbridge.bean.NewConfig;
import com.beltevio.jsbridge.core.Bridge;
import com.beltevio.jsbridge.core.BridgeHandler;

import java.util.ArrayList;
import java.util.List;

public class LifecycleManager {

    // lifecycleState: 1 create, 2 start, 3 restart, 4 resume, 5 pause, 6 stop, 7 destroy
    public static void regisertActivityLifecycle(int lifecycleState) {
        // States outside 1 to 7 match no case, so no handler is called. For example, state 4 calls
        // onActivityResume on each lifecycle handler.
        List<LifecycleBridgeHandler> list = getLifecycleBridgeHandler();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                switch (lifecycleState) {
                    case 1:
                        list.get(i).onActivityCreate();
                        break;
                    case 2:
                        list.get(i).onActivityStart();
                        break;
                    case 3:
                        list.get(i).onActivityRestart();
                        break;
                    case 4:
                        list.get(i).onActivityResume();
                        break;
                    case 5:
                        list.get(i).onActivityPause();
                        break;
                    case 6:
                        list.get(i).onActivityStop();
                        break;
                    case 7:
                        list.get(i).onActivityDestroy();
                        break;
                }
            }
        }
    }

    /**
     * WebViewManager.init calls this after registering handlers, so every handler registered by
     * then gets the Application.
     */
    public static void registerApplicationCreate(Application application) {
        List<LifecycleBridgeHandler> list = getLifecycleBridgeHandler();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onApplicationCreate(application);
            }
        }
    }

    /**
     * Every lifecycle handler receives every result, so each one must check requestCode to pick
     * out its own.
     */
    public static void registerActivityResult(int requestCode, int resultCode, Intent data) {
        List<LifecycleBridgeHandler> list = getLifecycleBridgeHandler();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every lifecycle handler receives every permission result, so each one must check requestCode
     * itself.
     */
    public static void registerRequestPermissionsResult(int requestCode, String[] permissions,
                                                        int[] grantResults) {
        List<LifecycleBridgeHandler> list = getLifecycleBridgeHandler();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Builds a new list on each call and returns an empty list when no handler qualifies. Callers
     * may loop over it freely because it is a copy.
     */
    public static List<LifecycleBridgeHandler> getLifecycleBridgeHandler() {
        List<LifecycleBridgeHandler> list = new ArrayList<>();
        for (BridgeHandler value : Bridge.INSTANCE.getMessageHandlers().values()) {
            if (value instanceof LifecycleBridgeHandler) {
                list.add((LifecycleBridgeHandler) value);
            }
        }
        return list;
    }

    /**
     * This loop walks the live handler map values directly, unlike the lifecycle methods, which
     * copy them into a list first.
     */
    public static void registerSystemBackPressed(Context context) {
        for (BridgeHandler value : Bridge.INSTANCE.getMessageHandlers().values()) {
            if (value instanceof BaseBackBridgeHandler) {
                ((BaseBackBridgeHandler) value).onSystemBackPressed(context);
            }
        }
    }

    /**
     * This loop reaches the same handlers as the system back press but calls their native-back
     * callback instead.
     */
    public static void registerNativeBackPressed(Context context) {
        for (BridgeHandler value : Bridge.INSTANCE.getMessageHandlers().values()) {
            if (value instanceof BaseBackBridgeHandler) {
                ((BaseBackBridgeHandler) value).onNativeBackPressed(context);
            }
        }
    }

    /**
     * The new configuration goes to each lifecycle handler in list order.
     */
    public static void registerConfigurationChanged(NewConfig newConfig) {
        List<LifecycleBridgeHandler> list = getLifecycleBridgeHandler();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onConfigurationChanged(newConfig);
            }
        }
    }

}
