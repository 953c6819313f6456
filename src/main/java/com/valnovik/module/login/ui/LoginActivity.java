/*
 * Hosts the login screen: it tints the status bar, places a LoginFragment as its content and hides
 * its own title bar.
 */
package com.valnovik.module.login.ui;

import com.valnovik.base.activity.BaseTitleActivity;
import com.valnovik.module.login.R;

/**
 * Desc:登录
 */
public class LoginActivity extends BaseTitleActivity {

    @Override
    protected void setView() {
        setStatusBarColor(R.color.yellow_main);
        setContentFragment(new LoginFragment());
        hideTitleBar();
    }

    @Override
    protected void setData() {
        super.setData();
    }

}
