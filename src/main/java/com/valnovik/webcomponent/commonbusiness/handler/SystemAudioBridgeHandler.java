/*
 * Plays audio through the system by handing the request's "url" to SystemIntentUtil.openDocument
 * together with the authority from WebUtil.getAuthority. Without a url nothing happens; no reply
 * is ever sent and exceptions are only logged.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.web.WebUtil;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

//通过系统支持音频播放
public class SystemAudioBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        handleDocument(context, data);
    }
    private void handleDocument(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("url")) {
                String url = json.getString("url");
                // The authority is looked up on each call, and only once a url is present.
                String authority = WebUtil.getAuthority(context);
                SystemIntentUtil.openDocument(context, url,
                        authority, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
