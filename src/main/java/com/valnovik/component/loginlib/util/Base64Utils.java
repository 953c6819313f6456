/*
 * Base64-encodes the UTF-8 bytes of a string on a single line.
 */
package com.valnovik.component.loginlib.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    public static String setEncryption(String oldWord) {
        try {
            // NO_WRAP leaves out line terminators; a null argument throws NullPointerException
            // here.
            String newWord = Base64.encodeToString(oldWord.getBytes("utf-8"),
                    Base64.NO_WRAP);
            Log.i("Tag", " encode wrods length = " + newWord.length());
            return newWord;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is reported unsupported, giving an empty string.
        return "";
    }

}
