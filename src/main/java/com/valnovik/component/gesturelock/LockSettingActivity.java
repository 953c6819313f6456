/*
 * Runs the two-step drawing of a new gesture password. A first drawing is held in memory and a
 * second must match it; only then is the password stored through GesturePwdManager and reported to
 * the set listener held by GestureLockManager. The answered flag ties onGesture to onDestroy, so
 * the listener hears at most one outcome.
 */
package com.valnovik.component.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gesturelock.widget.GestureLockDisplayViews;
import com.gesturelock.widget.GestureLockViewGroup;
import com.valnovik.component.gesturelock.pwd.GesturePwdManager;

/**
 * 设置手势密码：绘制两次一致后保存，并回调 GestureLockManager 的设置监听；未设置成功就关闭时回调 fail
 */
public class LockSettingActivity extends Activity {
    /** A password must join at least this many points. */
    private static final int MIN_POINTS = 4;

    private TextView tvSettingHint;
    private GestureLockDisplayViews displayView;
    private GestureLockViewGroup gestureView;
    private String firstPwd;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        tvSettingHint = findViewById(R.id.tv_setting_hint);
        displayView = findViewById(R.id.l_display_view);
        gestureView = findViewById(R.id.l_gesture_view);
        gestureView.setOnGestureListener(this::onGesture);
    }

    private void onGesture(String pwd) {
        // The length of the string the gesture view reports is taken as the point count. A short
        // drawing is rejected without touching firstPwd, so a pending first drawing survives.
        if (pwd.length() < MIN_POINTS) {
            tvSettingHint.setText("至少连接" + MIN_POINTS + "个点，请重新绘制");
            gestureView.showError();
            return;
        }
        if (firstPwd == null) {
            firstPwd = pwd;
            displayView.setSelected(pwd);
            tvSettingHint.setText("请再次绘制手势密码");
            gestureView.clear();
            return;
        }
        if (firstPwd.equals(pwd)) {
            GesturePwdManager.getInstance().saveGesturePwd(this, pwd);
            answered = true;
            GestureLockManager.GestureLockSetListener listener = GestureLockManager.getInstance().getGestureLockSetListener();
            if (listener != null) {
                listener.sucess(pwd);
            }
            finish();
        } else {
            // A mismatch drops the first drawing too, so the user starts again from step one.
            firstPwd = null;
            displayView.clear();
            tvSettingHint.setText("与上次绘制不一致，请重新设置");
            gestureView.showError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing leaves out a destroy without finish, such as a configuration change;
        // answered keeps a fail from following a success.
        if (isFinishing() && !answered) {
            answered = true;
            GestureLockManager.GestureLockSetListener listener = GestureLockManager.getInstance().getGestureLockSetListener();
            if (listener != null) {
                listener.fail();
            }
        }
    }
}
