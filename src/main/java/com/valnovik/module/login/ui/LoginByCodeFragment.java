/*
 * Mobile-and-code login panel embedded in LoginFragment, which shows it when the code tab is
 * picked and reads etMobile and etCode directly.
 */
package com.valnovik.module.login.ui;

import com.google.android.material.textfield.TextInputEditText;
import com.valnovik.base.fragment.BaseFragment;
import com.valnovik.module.login.R;
import com.valnovik.module.login.view.VericodeView;

/**
 * Desc:验证码登录
 */
public class LoginByCodeFragment extends BaseFragment {
    TextInputEditText etMobile;
    VericodeView vericodeView;
    TextInputEditText etCode;

    @Override
    public int getViewId() {
        return R.layout.fg_module_login_code;
    }

    @Override
    protected void initView() {
        etMobile = findViewById(R.id.et_mobile);
        vericodeView = findViewById(R.id.vericode_view);
        etCode = findViewById(R.id.et_code);

        // Links the code widget to the mobile field. LoginFragment calls initView again each time
        // the code tab is chosen, so this link is made again then.
        setMobileInput();
    }

    public void setMobileInput(){
        vericodeView.setMobileInput(etMobile);
    }

    @Override
    protected void initData() {
    }

    private void setTestAccount(){
        etMobile.setText("13800000000");
    }
}
