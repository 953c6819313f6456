package com.solviza.jpush.utils;

import android.util.Log;

/**
 * Log output of the push module.
 */
public class LogUtils {
    private static final String TAG = "JPush";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
