/*
 * Sets screen orientation and full-screen mode from the page's request and reports orientation
 * changes back. handle maps the "orientation" code to a ScreenUtil call, optionally applies
 * isFullScreen, then replies "0". onConfigurationChanged forwards each new orientation to the page
 * as the event "deviceOrientationDidChange".
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valnovik.common.util.ScreenUtil;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.component.web.jsbridge.bean.NewConfig;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenOrientationhandler extends LifecycleBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("orientation")) {
                String orientation = jsonObject.getString("orientation");
                // An empty orientation returns with no reply. A missing orientation key also gives
                // no reply, and isFullScreen is then ignored because it is read only inside this
                // branch.
                if (TextUtils.isEmpty(orientation)) {
                    return;
                }
                // Code 0 sets portrait, 1 landscape by sensor, 2 landscape, 3 portrait by sensor
                // and 4 any orientation by sensor. Other codes change nothing but still apply
                // isFullScreen and still reply "0".
                if (TextUtils.equals(orientation, "0")) {//竖屏
                    ScreenUtil.setScreenPortrait((Activity) context);
                } else if (TextUtils.equals(orientation, "1")) {//自适应横屏,按照重力感应
                    ScreenUtil.setScreenLandscapeBySensor((Activity) context);
                } else if (TextUtils.equals(orientation, "2")) {//横屏
                    ScreenUtil.setScreenLandscape((Activity) context);
                } else if (TextUtils.equals(orientation, "3")) {//竖屏
                    ScreenUtil.setScreenPortraitBySensor((Activity) context); //竖屏 (正反)
                } else if (TextUtils.equals(orientation, "4")) {//自适应,按照重力感应
                    ScreenUtil.setScreenOrientationBySensor((Activity) context);
                }
                if (jsonObject.has("isFullScreen")) {
                    boolean isFullScreen = jsonObject.getBoolean("isFullScreen");
                    ScreenUtil.fullScreen(isFullScreen, context); //是否全屏
                }
                // The reply is a bare string rather than a BridgeResponse; on a parse error
                // String.valueOf turns a null exception message into "null".
                function.onCallBack("0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            function.onCallBack(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onConfigurationChanged(NewConfig newConfig) {
        sendOrientationChanged(newConfig.orientation);
    }

    /**
     * The orientation integer is wrapped in ResponseData.success and pushed to the page with no
     * reply callback.
     */
    public void sendOrientationChanged(int orientation) {
        Map<String, Integer> params = new HashMap<>();
        params.put("orientation", orientation);
        sendData("deviceOrientationDidChange", ResponseData.success(params),null);
    }
}
