/*
 * Gives each web page a private key-value store backed by MMKV. onActivityCreate computes appId as
 * the MD5 of the loaded URL's host, or of the whole URL when it has no host, and uses it as the
 * store name. handle() parses the request with Gson and either saves a key/value ("create") or
 * reads a key back ("query").
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.valnovik.common.util.Md5Util;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.valnovik.webcomponent.commonbusiness.bean.LocalStorageParams;
import com.beltevio.jsbridge.core.CallBackFunction;
import com.tencent.smtt.sdk.WebView;

public class LocalStorageBridgeHandler extends LifecycleBridgeHandler {

    private static final String ACTION_QUERY = "query";

    private static final String ACTION_CREATE = "create";

    /**
     * Set only in onActivityCreate; before that, or if the web view is not the expected WebView
     * type, it stays null and is passed to MMKVUtils as null.
     */
    private String appId;

    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        // A null or empty request gets nullError; JSON that cannot be parsed, or that has no
        // action, gets error below.
        if (handleData == null || handleData.isEmpty()) {
            function.onCallBack(BridgeResponse.nullError("params"));
            return;
        }
        LocalStorageParams localStorageParams;
        try {
            localStorageParams = GsonUtils.fromJson(handleData, LocalStorageParams.class);
        } catch (JsonSyntaxException e) {
            localStorageParams = null;
        }
        if (localStorageParams == null || localStorageParams.action == null) {
            function.onCallBack(BridgeResponse.error("params"));
            return;
        }
        // Any action other than "create" or "query" falls through the switch, and the page gets no
        // reply at all.
        switch (localStorageParams.action) {
            case ACTION_CREATE:
                // Writing the same key again replaces its old value in this appId's store.
                MMKVUtils.encode(appId, localStorageParams.key, localStorageParams.value);
                function.onCallBack(BridgeResponse.success());
                break;
            case ACTION_QUERY:
                function.onCallBack(BridgeResponse.success(MMKVUtils.decodeString(appId, localStorageParams.key)));
                break;
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Pages on the same host share one store, so two paths on one site see the same keys. A
        // URL with no host, such as a local file URL, gets its own store keyed by the MD5 of the
        // full URL.
        if (webView instanceof WebView) {
            String url = ((WebView) webView).getUrl();
            String host = Uri.parse(url).getHost();
            if (host == null || host.isEmpty()) {
                appId = Md5Util.md5(url);
            } else {
                appId = Md5Util.md5(host);
            }
        } else {
            LogUtils.e("webview type error");
        }
    }
}
