package com.valnovik.start;

import android.app.Application;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The touch screen and the fingerprint sensor for the touch and finger steps. Holds none of the
 * app's logic.
 */
class Sensors {
    private static long downTime;

    private Sensors() {
    }

    /**
     * A finger on the view: "down@x,y move@x,y ... up@x,y", x and y as fractions of its width and
     * height.
     */
    static void touch(View view, String events) {
        for (String event : events.trim().split("\\s+")) {
            int at = event.indexOf('@');
            String[] xy = event.substring(at + 1).split(",");
            float x = Float.parseFloat(xy[0]) * view.getWidth();
            float y = Float.parseFloat(xy[1]) * view.getHeight();
            String what = event.substring(0, at);
            int action = what.equals("down") ? MotionEvent.ACTION_DOWN
                    : what.equals("move") ? MotionEvent.ACTION_MOVE
                    : what.equals("up") ? MotionEvent.ACTION_UP : -1;
            if (action < 0) {
                throw new IllegalArgumentException("unknown touch " + event);
            }
            long now = SystemClock.uptimeMillis();
            if (action == MotionEvent.ACTION_DOWN) {
                downTime = now;
            }
            MotionEvent motion = MotionEvent.obtain(downTime, now, action, x, y, 0);
            view.dispatchTouchEvent(motion);
            motion.recycle();
        }
    }

    /**
     * The phone starts with no finger enrolled (Robolectric's biometric manager reports one, its
     * fingerprint manager none).
     */
    static void install(Application app) {
        biometrics(app).setCanAuthenticate(false);
    }

    private static ShadowBiometricManager biometrics(Application app) {
        return Shadow.extract(app.getSystemService(BiometricManager.class));
    }

    /**
     * enroll: the phone has a fingerprint sensor with a finger enrolled; match / other: an
     * enrolled / another finger touches it while the app listens (the biometric prompt when one
     * is shown); cancel: the user closes the biometric prompt.
     */
    static void finger(Application app, String what) {
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        boolean prompt = ShadowBiometricPrompt.getCurrentPrompt() != null;
        switch (what) {
            case "enroll":
                sensor.setIsHardwareDetected(true);
                sensor.setDefaultFingerprints(1);
                biometrics(app).setCanAuthenticate(true);
                break;
            case "match":
                if (prompt) {
                    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                } else {
                    sensor.authenticationSucceeds();
                }
                break;
            case "other":
                if (prompt) {
                    ShadowBiometricPrompt.failCurrentSessionOnce();
                } else {
                    sensor.authenticationFails();
                }
                break;
            case "cancel":
                ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                        BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
                break;
            default:
                throw new IllegalArgumentException("unknown finger " + what);
        }
    }
}
