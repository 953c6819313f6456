/*
 * Account-and-password login panel embedded in LoginFragment, which reads etAccount and etPwd
 * directly. Its only click handler opens the forgot-password screen through an ARouter path
 * string.
 */
package com.valnovik.module.login.ui;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.textfield.TextInputEditText;
import com.valnovik.base.fragment.BaseFragment;
import com.valnovik.module.login.R;

/**
 * Desc:帐号密码登录
 */
public class LoginByAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so that LoginFragment.loginByPwd can read the typed account and password
     * straight from these fields.
     */
    TextInputEditText etAccount;
    TextInputEditText etPwd;

    @Override
    public int getViewId() {
        return R.layout.fg_module_login_account;
    }

    @Override
    protected void initView() {
        etAccount = findViewById(R.id.et_account);
        etPwd = findViewById(R.id.et_pwd);
        findViewById(R.id.bt_forget_pwd).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        setTestAccount();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
         if (i == R.id.bt_forget_pwd) {
            ARouter.getInstance().build("/login/ForgetPwdActivity").navigation();
        }
    }

    private void setTestAccount(){
    }
}
