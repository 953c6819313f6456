/*
 * Hosts the registration screen: it tints the status bar, places a RegistFragment as its content
 * and hides its own title bar.
 */
package com.valnovik.module.login.ui;

import com.valnovik.base.activity.BaseTitleActivity;
import com.valnovik.module.login.R;

/**
 * Desc:注册
 */
public class RegistActivity extends BaseTitleActivity {

    @Override
    protected void setView() {
        setStatusBarColor(R.color.yellow_main);
        setContentFragment(new RegistFragment());
        hideTitleBar();
    }

    @Override
    protected void setData() {
        super.setData();
    }

}
