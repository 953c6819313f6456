/*
 * Forgot-password form. initView binds the mobile, code and two password fields, links the
 * verification-code widget to the mobile field, and wires the confirm button to forgetPwd.
 * forgetPwd reads the four fields and checks them in a fixed order, showing a toast for the first
 * problem it finds.
 */
package com.valnovik.module.login.ui;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.valnovik.base.fragment.BaseTitleFragment;
import com.valnovik.common.util.ViewUtil;
import com.valnovik.module.login.R;
import com.valnovik.module.login.view.VericodeView;

/**
 * Desc:忘记密码
 */
public class ForgetPwdFragment extends BaseTitleFragment {

    TextInputEditText etMobile;
    VericodeView vericodeView;
    TextInputEditText etCode;
    TextInputEditText etPwd;
    TextInputEditText etPwdSecond;

    @Override
    public int getViewId() {
        return R.layout.fg_forget_pwd;
    }

    @Override
    protected void initView() {
        etMobile = findViewById(R.id.et_mobile);
        vericodeView = findViewById(R.id.vericode_view);
        etCode = findViewById(R.id.et_code);
        etPwd = findViewById(R.id.et_pwd);
        etPwdSecond = findViewById(R.id.et_pwd_second);
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwd();
            }
        });

        // Hands the bound mobile input to the code widget; it must run after the lookups above, or
        // the widget would receive null.
        vericodeView.setMobileInput(etMobile);
        // Hides the fragment-level title bar, though initData still sets its title text.
        getTitleBarOfFragment().hideTitleBar();
    }

    @Override
    protected void initData() {
        getTitleBarOfFragment().setTitle("忘记密码");
    }

    /**
     * Only one toast appears per tap, checked in this order: empty mobile, empty code, either
     * password empty, then the two passwords differing. For example, a filled mobile and code with
     * passwords "ab" and "ac" reaches the last branch.
     */
    private void forgetPwd(){
        String mobile=ViewUtil.getEditTextStr(etMobile);
        String code=ViewUtil.getEditTextStr(etCode);
        String pwd=ViewUtil.getEditTextStr(etPwd);
        String pwdSecond=ViewUtil.getEditTextStr(etPwdSecond);
        if(TextUtils.isEmpty(mobile)){
            toast("请输入正确的手机号");
        }else if(TextUtils.isEmpty(code)){
            toast("请输入验证码");
        }else if(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwdSecond)){
            toast("请输入密码");
        }else if(!TextUtils.equals(pwd,pwdSecond)){
            toast("密码不一致");
        }
    }
}
