/*
 * Two small helpers: one derives a FileProvider authority from the app's package name, and one
 * strips double quotes from a string.
 */
package com.valnovik.component.web;

import android.content.Context;

public class WebUtil {
    public static String getAuthority(Context context){
        // For package "a.b" this returns "a.b.fileProvider".
        return context.getApplicationInfo().packageName + ".fileProvider";
    }

    public static String replaceDoubleQuote(String str) {
        return str.replace("\"", "");
    }
}
