/*
 * Checks a drawn gesture against the password GesturePwdManager has stored and reports the result
 * once to the verify listener held by GestureLockManager. Each wrong drawing spends one of the
 * tries. A match, running out of tries, or closing the screen first each ends the check.
 */
package com.valnovik.component.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gesturelock.widget.GestureLockViewGroup;
import com.valnovik.component.gesturelock.pwd.GesturePwdManager;

/**
 * 验证手势密码：与 GesturePwdManager 中保存的密码比较，一致回调 sucess；
 * 错误次数用完或未验证就关闭时回调 fail
 */
public class LockVerifyActivity extends Activity {
    /** Wrong patterns allowed before verifying fails. */
    private static final int TRY_TIMES = 5;

    private TextView tvHint;
    private GestureLockViewGroup gestureView;
    private int triesLeft = TRY_TIMES;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_verify);
        tvHint = findViewById(R.id.tv_hint);
        gestureView = findViewById(R.id.l_lock_view);
        gestureView.setOnGestureListener(this::onGesture);
    }

    private void onGesture(String pwd) {
        String savedPwd = GesturePwdManager.getInstance().getGesturePwd(this);
        // With no stored password nothing matches, so every drawing counts as wrong.
        if (!TextUtils.isEmpty(savedPwd) && savedPwd.equals(pwd)) {
            answer(true);
            return;
        }
        triesLeft--;
        // Countdown: starting at 5, the fourth wrong drawing leaves 1 and shows it in the hint,
        // and the fifth reaches 0 and reports fail.
        if (triesLeft <= 0) {
            answer(false);
        } else {
            tvHint.setText("手势密码错误，还可以再输入" + triesLeft + "次");
            gestureView.showError();
        }
    }

    private void answer(boolean success) {
        // Set before finish so that onDestroy does not add a second fail.
        answered = true;
        GestureLockManager.GestureLockVerifyListener listener = GestureLockManager.getInstance().getGestureLockVerifyListener();
        if (listener != null) {
            if (success) {
                listener.sucess();
            } else {
                listener.fail();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !answered) {
            answered = true;
            GestureLockManager.GestureLockVerifyListener listener = GestureLockManager.getInstance().getGestureLockVerifyListener();
            if (listener != null) {
                listener.fail();
            }
        }
    }
}
