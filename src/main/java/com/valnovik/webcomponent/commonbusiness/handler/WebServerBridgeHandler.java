/*
 * Answers every request with success wrapping the LOCAL_IM_PREFIX string, ignoring the request
 * data.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

public class WebServerBridgeHandler extends LifecycleBridgeHandler {
    /**
     * Static and not final, so a reassignment anywhere changes what every later reply carries.
     */
    public static String LOCAL_IM_PREFIX = "easy_valnovik_image";

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        function.onCallBack(ResponseData.success(LOCAL_IM_PREFIX));
    }
}
