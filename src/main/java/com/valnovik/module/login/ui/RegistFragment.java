/*
 * Registration form. initView binds the mobile, code and two password fields, links the code
 * widget to the mobile field, and routes both buttons through onClick. onClick sends the register
 * button to the main screen and the go-to-login button to the login screen, then finishes the host
 * activity in both cases.
 */
package com.valnovik.module.login.ui;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.valnovik.base.fragment.BaseFragment;
import com.valnovik.common.util.ViewUtil;
import com.valnovik.component.router.RouterManager;
import com.valnovik.module.login.R;
import com.valnovik.module.login.view.VericodeView;

public class RegistFragment extends BaseFragment  implements View.OnClickListener {

    TextInputEditText etMobile;
    VericodeView vericodeView;
    TextInputEditText etCode;
    TextInputEditText etPwd;
    TextInputEditText etPwdSecond;
    @Override
    public int getViewId() {
        return R.layout.fg_module_regist;
    }

    @Override
    protected void initView() {
        etMobile = findViewById(R.id.et_mobile);
        vericodeView = findViewById(R.id.vericode_view);
        etCode = findViewById(R.id.et_code);
        etPwd = findViewById(R.id.et_pwd);
        etPwdSecond = findViewById(R.id.et_pwd_second);
        findViewById(R.id.bt_regist).setOnClickListener(this);
        findViewById(R.id.bt_go_login).setOnClickListener(this);

        // Must come after the lookups above, so that the widget receives the bound mobile field.
        vericodeView.setMobileInput(etMobile);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_regist) {
            RouterManager.goMain();
        } else if (i == R.id.bt_go_login) {
            RouterManager.goLogin();
        }
        // Runs for every click this listener receives, so the activity closes after whichever
        // route was started.
        finishActivity();
    }

    /**
     * Applies the same ordered checks as the forgot-password form (empty mobile, empty code,
     * either password empty, then mismatched passwords), with a separate toast for each.
     */
    private void regist(){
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
