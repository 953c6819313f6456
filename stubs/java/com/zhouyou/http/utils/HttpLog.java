// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: logging of the HTTP layer.
package com.zhouyou.http.utils;

import android.util.Log;

public final class HttpLog {
    private static final String TAG = "RxEasyHttp";

    private HttpLog() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
