/*
 * Replies to the page with the current screen orientation as {"orientation": 0 or 1}, where 1
 * means landscape. A configuration whose text contains "hw-magic-windows" also counts as 1,
 * whatever its orientation value.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.content.res.Configuration;

import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceOrientationHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        // With no callback there is no one to answer, so the configuration is not read at all.
        if (function != null) {
            int orientation_h = 0;
            Configuration newConfig = mContext.getResources().getConfiguration();
            // Portrait, square and undefined orientations all give 0; only landscape or the
            // "hw-magic-windows" marker give 1.
            if(newConfig.toString().contains("hw-magic-windows") || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                orientation_h = 1;
            }
            Map paramData = new HashMap();
            paramData.put("orientation", orientation_h);
            function.onCallBack(ResponseData.success(paramData));
        }
    }
}
