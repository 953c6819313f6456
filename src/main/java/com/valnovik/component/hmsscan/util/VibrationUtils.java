/*
 * Vibrates for 200 ms as scan feedback. The Vibrator service is cached in a static field after the
 * first call.
 */
package com.valnovik.component.hmsscan.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 扫码震动
 */
public class VibrationUtils {

    private static Vibrator vibrator;

    /**
     * 震动200毫秒
     */
    public static void vibrate(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Devices without vibration hardware are skipped silently.
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

}
