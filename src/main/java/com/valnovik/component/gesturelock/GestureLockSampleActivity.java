/*
 * Demo screen with two buttons. One runs gesture setup through GestureLockManager and keeps the
 * returned password in the pwd field; the other verifies against that password. Both flows report
 * their results as toasts. The pwd field is the only state that links the two buttons, and it
 * lasts only as long as this activity instance.
 */
package com.valnovik.component.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class GestureLockSampleActivity extends Activity {
    private Button mBtnSet;
    private Button mBtnVerify;
    /**
     * Null until a setup succeeds; each later successful setup overwrites it.
     */
    String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_sample);
        mBtnSet = (Button) findViewById(R.id.btn_set);
        mBtnVerify = (Button) findViewById(R.id.btn_verify);
        mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base context is not an Activity, which is why the manager adds the new-task
                // flag when it launches the screen.
                GestureLockManager.getInstance().setGestureLock(getBaseContext(), new GestureLockManager.GestureLockSetListener() {
                    @Override
                    public void sucess(String pwd) {
                        Toast.makeText(getBaseContext(), "设置成功!密码为:" + pwd, Toast.LENGTH_SHORT).show();
                        // Qualified with the outer class because the callback parameter of the
                        // same name hides the field.
                        GestureLockSampleActivity.this.pwd = pwd;
                    }

                    @Override
                    public void fail() {
                        Toast.makeText(getBaseContext(), "设置失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pwd is read at click time. Verification is skipped until a successful set.
                if (pwd == null) {
                    Toast.makeText(getBaseContext(), "请先设置手势密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passing pwd makes the manager save it before the verification screen opens.
                GestureLockManager.getInstance().verifyGestureLock(getBaseContext(), pwd, new GestureLockManager.GestureLockVerifyListener() {
                            @Override
                            public void sucess() {
                                // Here pwd is the activity field, read at the moment the callback
                                // runs.
                                Toast.makeText(getBaseContext(), "验证成功" + pwd, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void fail() {
                                Toast.makeText(getBaseContext(), "手势密码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        });

    }
}
