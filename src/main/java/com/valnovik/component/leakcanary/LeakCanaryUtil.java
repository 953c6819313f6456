/*
 * Clears one InputMethodManager field by reflection so the system service no longer references a
 * View. The Field is looked up on the first call and cached in a static for later calls.
 */
package com.valnovik.component.leakcanary;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class LeakCanaryUtil {

    private static Field field;
    private static boolean hasField = true;

    /**
     * 通过反射将InputMethodManager持有的View引用置空，避免内存泄漏
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (!hasField) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mLastSrvView"};
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                if (field == null){
                    // A missing field makes getDeclaredField throw; the catch below prints it, as
                    // it does any failure from setAccessible or set.
                    field = imm.getClass().getDeclaredField(param);
                }
                if (field == null){
                    hasField = false;
                }
                if (field != null){
                    field.setAccessible(true);
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
