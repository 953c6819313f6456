/*
 * Inflates a layout with a get-code button that reads the mobile number from an EditText handed in
 * through setMobileInput. The click handler trims the number, logs it and shows a short toast when
 * it is empty.
 */
package com.valnovik.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valnovik.base.view.BaseView;
import com.valnovik.common.util.ToastUtil;
import com.valnovik.component.log.LogUtil;
import com.valnovik.module.login.R;

public class VericodeView extends BaseView {
    private Button btGetCode;
    private EditText et_mobile;

    public VericodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VericodeView(Context context) {
        super(context);
    }

    /**
     * Call this before the button can be pressed; until then et_mobile stays null and a click
     * returns at once without any feedback.
     */
    public void setMobileInput(EditText mobileInput){
        this.et_mobile=mobileInput;
    }

    @Override
    public int getViewId() {
        return R.layout.view_vericode;
    }

    @Override
    protected void initView() {
        btGetCode=findViewById(R.id.bt_get_code);
        btGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVericode();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void getVericode() {
        if(et_mobile==null){
            return;
        }
        // The text is trimmed before the check, so input made only of spaces counts as empty and
        // triggers the toast.
        String mobile=et_mobile.getText().toString().trim();
        LogUtil.log("mobile:"+mobile);
        if(TextUtils.isEmpty(mobile)){
            ToastUtil.showShort(getContext(),"请输入正确的手机号");
        }
    }
}
