// Stand-in for the JS-bridge library's handler type (the library is not served).
package com.beltevio.jsbridge.core;

import android.content.Context;

/**
 * A native handler the page calls by name. data is the page's data as text; function sends the
 * reply to the callback of the call that asked.
 */
public abstract class BridgeHandler {

    public abstract void handler(Context context, String data, CallBackFunction function);
}
