// Stand-in for the JS-bridge library's reply callback (the library is not served).
package com.beltevio.jsbridge.core;

/**
 * Given to a native handler: each call sends data to the page's callback of that call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
