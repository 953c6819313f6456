/*
 * Launches the gesture-password screens and holds the caller's listener for each one, as a
 * singleton shared across the process. setGestureLock and verifyGestureLock first record the
 * listener and then start the setting or verification activity. The getters are the only way these
 * stored listeners leave the class. The overload of verifyGestureLock that takes a password saves
 * it through GesturePwdManager before the verification screen is launched.
 */
package com.valnovik.component.gesturelock;

import android.content.Context;
import android.content.Intent;

import com.valnovik.component.gesturelock.pwd.GesturePwdManager;

/**
 * 手势密码库封装
 */

public class GestureLockManager {
    private static GestureLockManager instance;
    /**
     * Only one listener of each kind is held, so a new set or verify call replaces the previous
     * one even while its screen is still open.
     */
    private GestureLockSetListener gestureLockSetListener;
    private GestureLockVerifyListener gestureLockVerifyListener;

    private GestureLockManager() {
    }

    public static GestureLockManager getInstance() {
        if (instance == null) {
            synchronized (GestureLockManager.class) {
                if (instance == null) {
                    instance = new GestureLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置手势密码
     *
     * @param context
     * @param gestureLockSetListener
     */
    public void setGestureLock(Context context, GestureLockSetListener gestureLockSetListener) {
        this.gestureLockSetListener = gestureLockSetListener;
        goSetGestureLock(context);
    }

    private void goSetGestureLock(Context context) {
        //跳转到设置手势密码页面，如需自定义UI，跳转自定义的Activity set方法即可传递监听对象
        Intent intent = new Intent(context, LockSettingActivity.class);
        // Callers may pass a context that is not an Activity, such as the base context the sample
        // uses, and starting an activity from outside an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 验证手势密码
     *
     * @param context
     * @param gestureLockVerifyListener
     */
    public void verifyGestureLock(Context context, String pwd, GestureLockVerifyListener gestureLockVerifyListener) {
        // The password is saved first; only then is the listener stored and the verification
        // screen started.
        GesturePwdManager.getInstance().saveGesturePwd(context, pwd);
        verifyGestureLock(context, gestureLockVerifyListener);
    }

    public void verifyGestureLock(Context context, GestureLockVerifyListener gestureLockVerifyListener) {
        this.gestureLockVerifyListener = gestureLockVerifyListener;
        goVerifyGestureLock(context);
    }

    private void goVerifyGestureLock(Context context) {
        //跳转到手势密码验证页面，如需自定义UI，跳转自定义的Activity set方法即可传递监听对象
        Intent intent = new Intent(context, LockVerifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public GestureLockSetListener getGestureLockSetListener() {
        return gestureLockSetListener;
    }

    public GestureLockVerifyListener getGestureLockVerifyListener() {
        return gestureLockVerifyListener;
    }

    public interface GestureLockSetListener {
        void sucess(String pwd);

        void fail();
    }

    public interface GestureLockVerifyListener {
        void sucess();

        void fail();
    }

}
