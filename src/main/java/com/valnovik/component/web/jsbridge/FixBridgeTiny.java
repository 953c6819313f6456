package com.valnovik.component.web.jsbridge;

import com.google.gson.Gson;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.Bridge;
import com.beltevio.jsbridge.core.BridgeHandler;
import com.beltevio.jsbridge.core.BridgeTiny;
import com.beltevio.jsbridge.core.IWebView;

/**
 * The bridge of X5BridgeWebView. It hands the web view to the handlers, so that what they send
 * with sendData reaches this page.
 */
public class FixBridgeTiny extends BridgeTiny {

    private final IWebView webView;
    private final Gson gson = new Gson();

    public FixBridgeTiny(IWebView webView) {
        super(webView);
        this.webView = webView;
    }

    /**
     * Gives this web view to its local handlers and to the global ones. Called by the activity
     * once its local handlers are registered, so a newer window takes over the global handlers.
     */
    public void initLocalMessageHandlers() {
        for (BridgeHandler handler : webView.getLocalMessageHandlers().values()) {
            setWebView(handler, webView);
        }
        for (BridgeHandler handler : Bridge.INSTANCE.getMessageHandlers().values()) {
            setWebView(handler, webView);
        }
    }

    /**
     * A call from the page also points its handler at the web view that asked, so that a shared
     * handler answers the page that used it last.
     */
    @Override
    public void onJsPrompt(IWebView view, String message) {
        JSRequest request = null;
        try {
            request = gson.fromJson(message, JSRequest.class);
        } catch (RuntimeException e) {
            // not a call (or data that is not text): the bridge deals with it
        }
        if (request != null && request.handlerName != null) {
            setWebView(findHandler(view, request.handlerName), view);
        }
        super.onJsPrompt(view, message);
    }

    private static void setWebView(BridgeHandler handler, IWebView view) {
        if (handler instanceof BaseBridgeHandler) {
            ((BaseBridgeHandler) handler).setWebView(view);
        }
    }
}
