// Stand-in for the JS-bridge library's web view contract (the library is not served).
package com.beltevio.jsbridge.core;

import android.content.Context;

import java.util.Map;

/**
 * What the bridge needs from a web view: its own handlers (looked up before the global ones),
 * a way to run script in the page, and native-to-page calls.
 */
public interface IWebView {

    Context getContext();

    void addHandlerLocal(String handlerName, BridgeHandler handler);

    Map<String, BridgeHandler> getLocalMessageHandlers();

    /** Runs script in the page; callback is null or the web view's own value callback type. */
    void evaluateJavascript(String script, Object callback);

    void callHandler(String handlerName, Object data, OnBridgeCallback callBack);
}
