// Stand-in for the JS-bridge library's bridge (the library is not served): the page script and JSON messages both ways.
package com.beltevio.jsbridge.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The bridge between one web view and its page.
 *
 * Page to native: the script calls prompt() with one JSON message, which the web view's chrome
 * client hands to {@link #onJsPrompt}. A call is {"handlerName", "data", "callbackId"}; a reply to
 * a native call is {"responseId", "responseData"}.
 *
 * Native to page: each message is evaluated as
 * WebViewJavascriptBridge._handleMessageFromNative('json'). A call is {"handlerName", "data",
 * "callbackId"}; a reply is {"responseId", "responseData"}, which reaches the page callback of the
 * call with that id. Messages sent before the page has the script wait until
 * {@link #webViewLoadJs} has run.
 *
 * Data travels as text: a string as it is, anything else as JSON.
 */
public class BridgeTiny {
    private static final String TAG = "BridgeTiny";

    /**
     * Loaded into every page. window.WebViewJavascriptBridge.callHandler(name, data, callback)
     * calls a native handler, registerHandler(name, function (data, reply)) offers a page handler
     * to native. The event WebViewJavascriptBridgeReady tells the page it is there. A page callback
     * is kept, so a handler that replies more than once reaches it each time.
     */
    public static final String BRIDGE_JS = "(function () {\n"
            + "    if (window.WebViewJavascriptBridge) { return; }\n"
            + "    var handlers = {};\n"
            + "    var callbacks = {};\n"
            + "    var uniqueId = 0;\n"
            + "    function text(data) {\n"
            + "        return (data === undefined || data === null || typeof data === 'string') ? data : JSON.stringify(data);\n"
            + "    }\n"
            + "    function send(message) {\n"
            + "        prompt(JSON.stringify(message));\n"
            + "    }\n"
            + "    function callHandler(handlerName, data, callback) {\n"
            + "        if (typeof data === 'function') { callback = data; data = null; }\n"
            + "        var message = {handlerName: handlerName, data: text(data)};\n"
            + "        if (callback) {\n"
            + "            message.callbackId = 'cb_' + (++uniqueId) + '_' + new Date().getTime();\n"
            + "            callbacks[message.callbackId] = callback;\n"
            + "        }\n"
            + "        send(message);\n"
            + "    }\n"
            + "    function registerHandler(handlerName, handler) {\n"
            + "        handlers[handlerName] = handler;\n"
            + "    }\n"
            + "    function _handleMessageFromNative(messageJSON) {\n"
            + "        var message = JSON.parse(messageJSON);\n"
            + "        if (message.responseId) {\n"
            + "            var callback = callbacks[message.responseId];\n"
            + "            if (callback) { callback(message.responseData); }\n"
            + "            return;\n"
            + "        }\n"
            + "        var reply = function (responseData) {\n"
            + "            if (message.callbackId) {\n"
            + "                send({responseId: message.callbackId, responseData: text(responseData)});\n"
            + "            }\n"
            + "        };\n"
            + "        var handler = handlers[message.handlerName];\n"
            + "        if (handler) { handler(message.data, reply); }\n"
            + "    }\n"
            + "    window.WebViewJavascriptBridge = {\n"
            + "        callHandler: callHandler,\n"
            + "        registerHandler: registerHandler,\n"
            + "        _handleMessageFromNative: _handleMessageFromNative\n"
            + "    };\n"
            + "    var ready = document.createEvent('Events');\n"
            + "    ready.initEvent('WebViewJavascriptBridgeReady');\n"
            + "    document.dispatchEvent(ready);\n"
            + "})();";

    private static final Gson GSON = new Gson();
    private static final AtomicLong UNIQUE_ID = new AtomicLong();

    private final IWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, OnBridgeCallback> callbacks = new ConcurrentHashMap<>();
    /** Messages for a page that has no script yet; null once the script is loaded. Main thread only. */
    private List<String> startupMessages = new ArrayList<>();
    /** Every message sent to the page, oldest first. */
    private final List<String> sentMessages = new ArrayList<>();

    public BridgeTiny(IWebView webView) {
        this.webView = webView;
    }

    /**
     * A message from the page: a call goes to the handler of that name (the web view's own
     * handlers first, then Bridge's), a reply to the callback of the native call that asked.
     */
    public void onJsPrompt(IWebView view, String message) {
        JSONObject json;
        try {
            json = new JSONObject(message == null ? "" : message);
        } catch (JSONException e) {
            BridgeLog.d(TAG, "not a bridge message: " + message);
            return;
        }
        String responseId = text(json, "responseId");
        if (responseId != null) {
            OnBridgeCallback callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(text(json, "responseData"));
            }
            return;
        }
        String handlerName = text(json, "handlerName");
        final String callbackId = text(json, "callbackId");
        BridgeHandler handler = findHandler(view, handlerName);
        if (handler == null) {
            BridgeLog.d(TAG, "no handler for " + handlerName);
            return;
        }
        handler.handler(view.getContext(), text(json, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) {
                    sendResponse(data, callbackId);
                }
            }
        });
    }

    /** The handler the page means by name: the web view's own first, then the global one. */
    protected BridgeHandler findHandler(IWebView view, String handlerName) {
        if (handlerName == null) {
            return null;
        }
        Map<String, BridgeHandler> local = view.getLocalMessageHandlers();
        if (local != null && local.containsKey(handlerName)) {
            return local.get(handlerName);
        }
        return Bridge.INSTANCE.getMessageHandlers().get(handlerName);
    }

    /** Loads the script into the page (after each page load), then sends what waited for it. */
    public void webViewLoadJs(final IWebView view) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(BRIDGE_JS, null);
                List<String> waiting = startupMessages;
                startupMessages = null;
                if (waiting != null) {
                    for (String message : waiting) {
                        view.evaluateJavascript(script(message), null);
                    }
                }
            }
        });
    }

    /** Calls the page handler of that name; its reply goes to callBack (which may be null). */
    public void callHandler(String handlerName, Object data, OnBridgeCallback callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", text(data));
            if (callBack != null) {
                String callbackId = "native_cb_" + UNIQUE_ID.incrementAndGet();
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            BridgeLog.d(TAG, "callHandler " + handlerName + ": " + e);
            return;
        }
        dispatchMessage(message);
    }

    /** Sends a native handler's reply to the page callback with that id. */
    public void sendResponse(Object data, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", text(data));
        } catch (JSONException e) {
            BridgeLog.d(TAG, "sendResponse " + callbackId + ": " + e);
            return;
        }
        dispatchMessage(message);
    }

    /**
     * Every message native has sent to this page (JSON text, oldest first). A host that runs no
     * JavaScript reads the page's side of the exchange here.
     */
    public List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /** Drops the callbacks of native calls still waiting for the page. */
    public void freeMemory() {
        callbacks.clear();
    }

    private void dispatchMessage(JSONObject message) {
        final String json = message.toString();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BridgeLog.d(TAG, "to page: " + json);
                synchronized (sentMessages) {
                    sentMessages.add(json);
                }
                if (startupMessages != null) {
                    startupMessages.add(json);
                } else {
                    webView.evaluateJavascript(script(json), null);
                }
            }
        });
    }

    private static String script(String json) {
        return "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(json) + ");";
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    private static String text(Object data) {
        if (data == null || data instanceof String) {
            return (String) data;
        }
        return GSON.toJson(data);
    }
}
