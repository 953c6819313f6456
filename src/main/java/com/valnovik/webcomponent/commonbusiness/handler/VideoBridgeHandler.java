/*
 * Plays a video from the request's "url": values starting with "http" open as a remote URL, and
 * others are treated as a local path, opened with the authority from WebUtil. No reply is ever
 * sent, a missing url does nothing, and exceptions are only logged.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.common.util.SystemIntentUtil;
import com.valnovik.component.web.WebUtil;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

public class VideoBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("url")) {
                String url = json.getString("url");
                // Both http and https prefixes match; a value such as "/sdcard/a.mp4" takes the
                // local branch.
                if (url.startsWith("http")) {
                    SystemIntentUtil.openVideoByUrl(context, url, true);
                } else {
                    String authority = WebUtil.getAuthority(context);
                    SystemIntentUtil.openVideoByPath(context, url,
                            authority, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
