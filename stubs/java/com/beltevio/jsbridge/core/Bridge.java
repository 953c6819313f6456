// Stand-in for the JS-bridge library's global handler registry (the library is not served).
package com.beltevio.jsbridge.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The handlers every web view shares, by name. A web view's local handlers come first.
 */
public enum Bridge {
    INSTANCE;

    private final Map<String, BridgeHandler> messageHandlers = new LinkedHashMap<>();

    public Map<String, BridgeHandler> getMessageHandlers() {
        return messageHandlers;
    }

    /** Adds the handlers; a name already registered gets the new handler. */
    public void registerHandler(Map<String, BridgeHandler> handlers) {
        messageHandlers.putAll(handlers);
    }
}
