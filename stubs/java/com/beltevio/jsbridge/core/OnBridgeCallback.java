// Stand-in for the JS-bridge library's callback for native-to-page calls (the library is not served).
package com.beltevio.jsbridge.core;

/**
 * Receives the page handler's reply to a native callHandler.
 */
public interface OnBridgeCallback {

    void onCallBack(String data);
}
