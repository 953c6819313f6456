/*
 * Wraps one FingerprintIdentify object in a singleton that is shared across the process, so
 * callers check fingerprint support and run matching through a single instance. init must run
 * first because it creates the library object from the application context. Every query and
 * startIdentify call then uses that object; only cancelIdentify tolerates it being absent. The
 * attempt limit and the listener are kept in fields and reused by later startIdentify calls, so a
 * value stays until it is replaced. Final results go to the listener when one is set and otherwise
 * appear as toasts.
 */
package com.valnovik.component.fingerprint;

import android.content.Context;
import android.widget.Toast;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * 指纹库封装类，个性化定制
 *
 */
public class MyFingerprintManager {
    private static MyFingerprintManager instance;
    /**
     * Kept until replaced: startIdentify(int) and startIdentify() keep whatever listener was set
     * earlier, and when it is null, results are shown as toasts instead.
     */
    public FingerprintIdentifyListener fingerprintIdentifyListener;
    Context mContext;
    private FingerprintIdentify mFingerprintIdentify;
    /**
     * 指纹识别最大允许次数
     */
    int maxAvailableTimes = 3;

    private MyFingerprintManager() {

    }

    public static MyFingerprintManager getInstance() {
        if (instance == null) {
            synchronized (MyFingerprintManager.class) {
                if (instance == null) {
                    instance = new MyFingerprintManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (mFingerprintIdentify == null) {
            // The application context is kept rather than the one passed in, so this singleton
            // does not hold on to an Activity. This only happens while no library object exists;
            // later init calls change nothing, whatever context they pass.
            mContext = context.getApplicationContext();
            mFingerprintIdentify = new FingerprintIdentify(mContext);
            //支持android，L以下版本
            mFingerprintIdentify.setSupportAndroidL(true);
            mFingerprintIdentify.setExceptionListener(new BaseFingerprint.ExceptionListener() {

                @Override
                public void onCatchException(Throwable exception) {
                    // Library exceptions only become a toast; they are not passed to the listener
                    // or rethrown.
                    Toast.makeText(mContext, "exception:" + exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            //初始化后才能调用isfingerprintEnable()如果不初始化，后续操作无法进行
            mFingerprintIdentify.init();
        }

    }

    /**
     * 指纹功能是否开启
     *
     * @return
     */
    public boolean isFingerprintEnable() {
        // Like the two checks below, this requires init to have run, because mFingerprintIdentify
        // stays null until then.
        return mFingerprintIdentify.isFingerprintEnable();
    }

    /**
     * 硬件是否可用
     *
     * @return
     */
    public boolean isHardwareEnable() {
        return mFingerprintIdentify.isHardwareEnable();
    }

    /**
     * 是否存在指纹
     *
     * @return
     */
    public boolean isRegisteredFingerprint() {
        return mFingerprintIdentify.isRegisteredFingerprint();
    }

    /**
     * 指纹匹配
     *
     * @param maxAvailableTimes
     */
    public void startIdentify(int maxAvailableTimes) {
        // The limit is stored, so a later startIdentify() with no arguments reuses it; before any
        // call it is 3.
        this.maxAvailableTimes = maxAvailableTimes;
        startIdentify();
    }

    /**
     * 指纹匹配
     *
     * @param maxAvailableTimes
     * @param fingerprintIdentifyListener
     */
    public void startIdentify(int maxAvailableTimes, FingerprintIdentifyListener fingerprintIdentifyListener) {
        this.fingerprintIdentifyListener = fingerprintIdentifyListener;
        startIdentify(maxAvailableTimes);
    }

    /**
     * 指纹匹配
     */
    public void startIdentify() {

        // Each call gives the library a new callback that reads the listener field only when an
        // event arrives, so a listener set after starting still receives the result.
        mFingerprintIdentify.startIdentify(maxAvailableTimes, new BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                if (fingerprintIdentifyListener != null) {
                    fingerprintIdentifyListener.identifySucess();
                } else {
                    Toast.makeText(mContext, "sucess", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNotMatch(int availableTimes) {
                // A mismatch with attempts left only shows the count the library passes in. The
                // listener hears about neither this nor a locked start, only the final success or
                // failure.
                Toast.makeText(mContext, "指纹不匹配剩余 " + availableTimes, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // The isDeviceLocked flag is not passed on, so the listener gets the same
                // identifyFail whatever the cause.
                if (fingerprintIdentifyListener != null) {
                    fingerprintIdentifyListener.identifyFail();
                } else {
                    Toast.makeText(mContext, "fail", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                // 第一次调用startIdentify失败，因为设备被暂时锁定
                Toast.makeText(mContext, "开始失败，设备暂时锁定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消指纹
     */
    public void cancelIdentify() {
        // Unlike the query methods, this does nothing rather than failing when called before init.
        if (mFingerprintIdentify == null) return;
        mFingerprintIdentify.cancelIdentify();
    }

    // 监听事件
    public void setFingerprintIdentifyListener(FingerprintIdentifyListener fingerprintIdentifyListener) {
        this.fingerprintIdentifyListener = fingerprintIdentifyListener;
    }


    /**
     * Callback for the final outcome of a match; mismatches along the way are not reported through
     * it.
     */
    public interface FingerprintIdentifyListener {
        void identifySucess();

        void identifyFail();
    }
}
