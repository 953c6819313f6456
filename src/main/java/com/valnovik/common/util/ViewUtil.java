package com.valnovik.common.util;

import android.widget.EditText;

public class ViewUtil {

    /**
     * The field's text without leading and trailing blanks.
     */
    public static String getEditTextStr(EditText editText) {
        return editText.getText().toString().trim();
    }
}
