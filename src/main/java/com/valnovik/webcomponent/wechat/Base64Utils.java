/*
 * Static helpers that convert between Bitmap, Base64 text and raw bytes for the WeChat bridge;
 * none of them keeps state.
 */
package com.valnovik.webcomponent.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Utils {

    // bitmap转base64
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap skips encoding and returns null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG keeps no alpha channel, so transparent pixels are lost at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag breaks the output into lines, unlike the NO_WRAP output of
                // ImageCompressUtils.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // base64转bitmap
    public static Bitmap base64ToBitmap(String base64) {
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    // base64转byte[]; no base64 gives no bytes (a share without a thumbnail)
    public static byte[] base64ToByte(String base64) {
        // Text that is not Base64 makes decode throw IllegalArgumentException, which reaches the
        // caller.
        return base64 == null ? null : Base64.decode(base64, Base64.DEFAULT);
    }
}
