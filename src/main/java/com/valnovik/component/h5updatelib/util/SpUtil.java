/*
 * Reads and writes String, Integer, Boolean, Float and Long values in the private
 * SharedPreferences file "h5update_sp". The typed getter or setter is picked from the runtime
 * simple class name of the value or of the default.
 */
package com.valnovik.component.h5updatelib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static final String FILE_NAME = "h5update_sp";

    // 存储数据
    @SuppressLint("CommitPrefEdits")
    public static void setParam(Context context, String key, Object object) {

        // object must be non-null because its class is read. Any other type, such as Double, is
        // not written, but commit still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously and returns success; that result is ignored here.
        editor.commit();
    }

    /**
     * 获取保存的数据
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default is inspected before the context check, so it must be non-null even when
        // context is null.
        String type = defaultObject.getClass().getSimpleName();
        // With no context the default is returned unchanged.
        if(context == null){
            return defaultObject;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of an unsupported type yields null rather than the default.
        return null;
    }

}
