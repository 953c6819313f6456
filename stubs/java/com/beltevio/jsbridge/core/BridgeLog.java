// Stand-in for the JS-bridge library's logger (the library is not served).
package com.beltevio.jsbridge.core;

import android.util.Log;

public class BridgeLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
