/*
 * Static wrapper around the AndroidX biometric APIs, backed by one lazily created instance. init
 * stores the application, a BiometricManager and the main-thread executor, and the other static
 * methods read that shared state. canAuthenticate checks whether a weak biometric or the device
 * credential can be used. authenticate shows a prompt allowing the same pair and reports each
 * outcome as a success flag plus an authentication type.
 */
package com.valnovik.component.biomatriclib;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
import static androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricUtils {
    private Application context;
    private BiometricManager biometricManager;
    private Executor executor;

    private BiometricUtils() {
    }

    private static BiometricUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    static class Holder {
        static BiometricUtils INSTANCE = new BiometricUtils();
    }

    /**
     * Must run before the other static methods, because they dereference biometricManager and
     * executor, which stay null until then. Calling it again replaces all three.
     */
    public static void init(Application context) {
        getInstance().context = context;
        getInstance().biometricManager = BiometricManager.from(context);
        getInstance().executor = ContextCompat.getMainExecutor(context);
    }

    /**
     * 判断手机设备是否支持生物识别技术
     */
    public static boolean canAuthenticate() {
        // The flags are OR-ed, so success means either a weak biometric or a PIN, pattern or
        // password is usable.
        int result = getInstance().biometricManager.canAuthenticate(BIOMETRIC_WEAK | DEVICE_CREDENTIAL);
        switch (result) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.e("MY_APP_TAG", "支持生物识别");
                return true;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e("MY_APP_TAG", "硬件不支持");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e("MY_APP_TAG", "缺少用户生物识别数据");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e("MY_APP_TAG", "没有相关硬件");
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                Log.e("MY_APP_TAG", "存在安全问题");
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                Log.e("MY_APP_TAG", "Android版本不支持");
                break;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                Log.e("MY_APP_TAG", "不能确定");
                break;
        }
        // Every code other than BIOMETRIC_SUCCESS, including any not listed above, yields false.
        return false;
    }

    public static void authenticate(FragmentActivity context, OnAuthenticateListener listener) {
        // Callbacks run on the main executor stored by init, so the listener is invoked on the
        // main thread.
        BiometricPrompt biometricPrompt = new BiometricPrompt(context, getInstance().executor, new BiometricPrompt.AuthenticationCallback() {
            //错误
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Errors such as cancellation map to false with -1, the same pair a rejected
                // attempt sends, so the listener cannot tell the two apart.
                super.onAuthenticationError(errorCode, errString);
                if (listener != null) {
                    listener.onAuthenticate(false, -1);
                }
            }

            //成功
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (listener != null) {
                    listener.onAuthenticate(true, result.getAuthenticationType());
                }
            }

            //失败
            @Override
            public void onAuthenticationFailed() {
                // Called for a rejected attempt while the prompt may stay open, so a listener can
                // receive false more than once before a later success or error.
                super.onAuthenticationFailed();
                if (listener != null) {
                    listener.onAuthenticate(false, -1);
                }
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("安全验证")
                .setSubtitle("生物识别验证")
                .setAllowedAuthenticators(BIOMETRIC_WEAK | DEVICE_CREDENTIAL)
                .setConfirmationRequired(false)
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    public interface OnAuthenticateListener {
        public void onAuthenticate(boolean success, int authType);
    }
}
