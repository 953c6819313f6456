/*
 * Writes debug-level log lines under one shared, package-visible tag.
 */
package com.valnovik.component.recordvoice;

import android.util.Log;

public class LogUtil {
    static String TAG = "valnovik";
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
