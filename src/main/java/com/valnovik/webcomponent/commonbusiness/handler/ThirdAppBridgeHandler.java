/*
 * Opens another app from the request's "uri" through ThirdAppUtil.openAppByUri and tells the page
 * whether that worked.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.common.util.ThirdAppUtil;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

public class ThirdAppBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("uri")) {
                String uri = json.getString("uri");
                boolean result = ThirdAppUtil.openAppByUri(context, uri);
                // Failing to open still answers success, with value false, so the page must check
                // the value. A missing uri or any exception answers fail, and exceptions use
                // toString so the exception type is included.
                if (result) {
                    function.onCallBack(BridgeResponse.success(true));
                } else {
                    function.onCallBack(BridgeResponse.success(false));
                }
            } else {
                function.onCallBack(BridgeResponse.fail("uri=null"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(BridgeResponse.fail(e.toString()));
        }
    }

}
