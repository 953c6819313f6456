/*
 * Parses a JSON request from the web page and, when it asks to publish with both a data and an
 * event string, posts a PublishBean on the default RxBus tagged with ACTION_PUBLISH and answers
 * success. Any other shape of request answers an error naming the first missing or unsupported
 * part, checked in the order action, action value, data, event.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.text.TextUtils;

import com.valnovik.component.rxbus.RxBus;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.valnovik.webcomponent.commonbusiness.bean.PublishBean;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBridgeHandler extends LifecycleBridgeHandler {
    /**
     * ACTION, DATA and EVENT are instance fields holding JSON key names, while ACTION_PUBLISH is
     * static because it doubles as the RxBus tag used when posting.
     */
    public String ACTION = "action";
    public static String ACTION_PUBLISH = "publish";
    public String DATA = "data";
    public String EVENT = "event";

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            // Malformed JSON throws JSONException, caught below and answered as an error carrying
            // the exception message.
            JSONObject object = new JSONObject(data);
            if (object.has(ACTION)) {
                String action = object.getString(ACTION);
                if (TextUtils.equals(action, ACTION_PUBLISH)) {
                    if (object.has(DATA)) {
                        // Data is checked before event, so a request missing both gets "data is
                        // null"; no bean is posted unless both are present.
                        PublishBean publishBean = new PublishBean();
                        publishBean.data = object.getString(DATA);
                        if (object.has(EVENT)) {
                            publishBean.event = object.getString(EVENT);
                            // The post runs before the callback, so the page hears success only
                            // after the post call has returned.
                            RxBus.getDefault().post(publishBean, ACTION_PUBLISH);
                            function.onCallBack(BridgeResponse.success());
                        } else {
                            function.onCallBack(BridgeResponse.error("event is null"));
                        }
                    } else {
                        function.onCallBack(BridgeResponse.error("data is null"));
                    }
                } else {
                    function.onCallBack(BridgeResponse.error("action is not supported"));
                }
            } else {
                function.onCallBack(BridgeResponse.error("action is null"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            function.onCallBack(BridgeResponse.error(e.getMessage()));
        }
    }
}
