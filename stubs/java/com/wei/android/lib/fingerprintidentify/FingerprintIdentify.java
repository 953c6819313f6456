// Stand-in for FingerprintIdentify (library not served): hands on to Android's FingerprintManager.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {
    private final Context mContext;
    private boolean mSupportAndroidL;
    private BaseFingerprint.ExceptionListener mExceptionListener;
    private FingerprintManager mFingerprintManager;
    private boolean mHardwareEnable;
    private boolean mRegisteredFingerprint;
    private CancellationSignal mCancellationSignal;
    private boolean mStarted;

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    /**
     * Vendor fingerprint SDKs below Android 6 are not available here, so this is only kept.
     */
    public void setSupportAndroidL(boolean supportAndroidL) {
        mSupportAndroidL = supportAndroidL;
    }

    public void setExceptionListener(BaseFingerprint.ExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    /**
     * Reads the sensor state; must run before the query and identify methods.
     */
    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            mFingerprintManager = mContext.getSystemService(FingerprintManager.class);
            if (mFingerprintManager != null) {
                mHardwareEnable = mFingerprintManager.isHardwareDetected();
                mRegisteredFingerprint = mHardwareEnable && mFingerprintManager.hasEnrolledFingerprints();
            }
        } catch (Throwable e) {
            onException(e);
        }
    }

    public boolean isFingerprintEnable() {
        return mHardwareEnable && mRegisteredFingerprint;
    }

    public boolean isHardwareEnable() {
        return mHardwareEnable;
    }

    public boolean isRegisteredFingerprint() {
        return mRegisteredFingerprint;
    }

    /**
     * Listens for fingers until one matches or maxAvailableTimes have not matched.
     */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            listener.onFailed(false);
            return;
        }
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        mStarted = false;
        final int[] failedTimes = {0};
        try {
            mFingerprintManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mStarted = true;
                    finish(signal);
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    mStarted = true;
                    failedTimes[0]++;
                    if (failedTimes[0] >= maxAvailableTimes) {
                        finish(signal);
                        listener.onFailed(false);
                    } else {
                        listener.onNotMatch(maxAvailableTimes - failedTimes[0]);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (signal.isCanceled()) {
                        return;
                    }
                    boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    finish(signal);
                    if (locked && !mStarted) {
                        listener.onStartFailedByDeviceLocked();
                    } else {
                        listener.onFailed(locked);
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Throwable e) {
            onException(e);
            finish(signal);
            listener.onFailed(false);
        }
    }

    public void cancelIdentify() {
        if (mCancellationSignal != null) {
            CancellationSignal signal = mCancellationSignal;
            mCancellationSignal = null;
            signal.cancel();
        }
    }

    private void finish(CancellationSignal signal) {
        if (mCancellationSignal == signal) {
            mCancellationSignal = null;
        }
    }

    private void onException(Throwable e) {
        if (mExceptionListener != null) {
            mExceptionListener.onCatchException(e);
        }
    }
}
