/*
 * Hosts the forgot-password screen: it tints the status bar, places a ForgetPwdFragment as its
 * content and hides its own title bar.
 */
package com.valnovik.module.login.ui;

import com.valnovik.base.activity.BaseTitleActivity;
import com.valnovik.module.login.R;

/**
 * Desc:忘记密码
 */
public class ForgetPwdActivity extends BaseTitleActivity {

    @Override
    protected void setView() {
        setStatusBarColor(R.color.yellow_main);
        setContentFragment(new ForgetPwdFragment());
        hideTitleBar();
    }

    @Override
    protected void setData() {
        super.setData();
    }

}
