/*
 * Login screen holding two child panels, account and code, that a radio group switches between.
 * The selected tab sets isLoginByPwd, which the login button reads: password mode validates the
 * fields and asks LoginViewModel to log in, while code mode shows a toast. The view model reports
 * back through two LiveData streams, one for success and one for failure, and both dismiss the
 * loading indicator shown when the request started. The register button routes to the register
 * screen.
 */
package com.valnovik.module.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.valnovik.base.fragment.BaseFragment;
import com.valnovik.base.util.LoadingUtils;
import com.valnovik.common.business.PathManager;
import com.valnovik.component.log.LogUtil;
import com.valnovik.component.router.RouterManager;
import com.valnovik.http.DialogFactory;
import com.valnovik.http.business.server.HttpBusinessServer;
import com.valnovik.http.rxeasyhttp.callback.CustomCallBack;
import com.valnovik.module.login.LoginConfig;
import com.valnovik.module.login.R;
import com.valnovik.module.login.bean.UserBean;
import com.valnovik.module.login.viewmodel.LoginViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Desc:登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Child panels looked up from the layout in initView; both must be present there, since show
     * and hide are called on them straight after lookup.
     */
    private LoginByAccountFragment loginAccountFragment;
    private LoginByCodeFragment loginCodeFragment;

    private RadioGroup rgLogin;

    /**
     * True while the account tab is selected; it starts true because initView shows the account
     * panel first.
     */
    private boolean isLoginByPwd = true;

    private LoginViewModel loginViewModel;

    @Override
    public int getViewId() {
        return R.layout.fg_module_login;
    }

    @Override
    protected void initView() {
        loginAccountFragment = (LoginByAccountFragment) getChildFragmentById(R.id.fragment_login_account);
        loginCodeFragment = (LoginByCodeFragment) getChildFragmentById(R.id.fragment_login_code);
        // Shows the account panel and hides the code panel, then runs the account panel's initView
        // and initData directly so its fields are bound before any tab change.
        loginAccountFragment.show();
        loginCodeFragment.hide();
        loginAccountFragment.initView();
        loginAccountFragment.initData();

        rgLogin = findViewById(R.id.rg_login);
        rgLogin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both branches update the mode flag, swap the visible panel, re-run setup on the
                // panel being shown and change the group background to match the tab.
                if (checkedId == R.id.rb_login_account) {
                    isLoginByPwd = true;
                    loginAccountFragment.show();
                    loginCodeFragment.hide();
                    loginAccountFragment.initData();
                    rgLogin.setBackgroundResource(R.mipmap.login_pwd_bg);
                } else if (checkedId == R.id.rb_login_code) {
                    isLoginByPwd = false;
                    loginAccountFragment.hide();
                    loginCodeFragment.show();
                    // Re-running initView here looks up the code panel's views again and re-links
                    // its code widget to the mobile field.
                    loginCodeFragment.initView();
                    loginCodeFragment.initData();
                    rgLogin.setBackgroundResource(R.mipmap.login_code_bg);
                }
            }
        });
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.bt_regist).setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so it is handled as though no listener
        // were set.
        findViewById(R.id.bt_login).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });


        //对登录结果的监听
        loginViewModel = new LoginViewModel(getActivity().getApplication());

        // The success value is ignored; after the loading indicator is dismissed, a fixed success
        // toast is shown.
        loginViewModel.getLoginLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String isSuccess) {
                LoadingUtils.dismiss();
                toast("登录成功！");
            }
        });

        // The failure stream carries the message text, which becomes the toast once the loading
        // indicator is dismissed.
        loginViewModel.getFailiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String isSuccess) {
                LoadingUtils.dismiss();
                toast(isSuccess);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_login) {
            // Password mode validates and submits through loginByPwd; code mode shows a short
            // toast.
            if (isLoginByPwd) {
                loginByPwd();
            } else {
                ToastUtils.showShort("开发中");
            }

        } else if (i == R.id.bt_regist) {
            RouterManager.goRegist();

        }

    }

    /**
     * Sends a test request through HttpBusinessServer and logs the response string when the
     * callback reports success; testSSL2 does the same with testSSl2.
     */
    private void testSSL() {
        HttpBusinessServer.get().testSSl(new CustomCallBack<String>() {
            @Override
            public void sucess(String str) {
                LogUtil.log(str);
            }
        });
    }
    private void testSSL2() {
        HttpBusinessServer.get().testSSl2(new CustomCallBack<String>() {
            @Override
            public void sucess(String str) {
                LogUtil.log(str);
            }
        });
    }


    /**
     * Reads the trimmed account and password from the account panel. An empty value stops with a
     * toast; otherwise the loading indicator is shown and the view model is asked to log in with
     * LoginConfig.ACCOUNT_PREFIX placed before the account, so "abc" is sent as the prefix
     * followed by "abc". The result arrives through the observers set in initView.
     */
    private void loginByPwd() {
        String account = loginAccountFragment.etAccount.getText().toString().trim();
        String pwd = loginAccountFragment.etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            toast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            toast("请输入密码");
        } else {
            DialogFactory.getIProgressDialog(getContext());
            LoadingUtils.show(this);
            loginViewModel.getIAMLogin(getActivity(),LoginConfig.ACCOUNT_PREFIX+account,pwd);
        }
    }

    /**
     * Validates the mobile and then the code in the same way. On success, the server callback
     * passes the returned user to loginSuccess.
     */
    private void loginByCode() {
        String mobile = loginCodeFragment.etMobile.getText().toString().trim();
        String code = loginCodeFragment.etCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            toast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
        } else {
            HttpBusinessServer.get().loginByCode(mobile, code, new CustomCallBack<UserBean>() {
                @Override
                public void sucess(UserBean userBean) {
                    loginSuccess(userBean);
                }
            });
        }
    }

    /**
     * Logs the returned user and finishes the host activity, which leaves the login screen.
     */
    private void loginSuccess(UserBean userBean) {
        toast("登录成功");
        LogUtil.log("UserBean：" + userBean.toString());
        getActivity().finish();

    }




    /**
     * 执行 assets 中的 JS 脚本，调用其 encrypt 函数对字符串加密
     */
    private String encrypt(String fileName, String value) {

        // Enters a Rhino context for the current thread; initStandardObjects gives the script a
        // global scope with the JavaScript built-ins.
        Context cx = ContextFactory.getGlobal().enterContext();
        Scriptable scope = cx.initStandardObjects(null);
        // 设置优化等级为-1（解释模式）
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_1_8);
        FileReader fileReader = null;
        InputStream open = null;
        try {
            // The asset is copied once into the app's internal directory under the same name and
            // is then read from that copy; an existing copy is reused without being compared to
            // the asset.
            open = getResources().getAssets().open(fileName);
            File cacheDir = new File(PathManager.getInternalAppPath(getContext()), "/" + fileName);

            if (!cacheDir.exists()) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(cacheDir);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((len = open.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);

                    }
                } catch (Throwable e) {
                    throw e;
                } finally {
                    // The nested finally still closes the output stream if closing the asset
                    // stream throws.
                    try {
                        if (open != null) {
                            open.close();
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            }
            fileReader = new FileReader(cacheDir);
            // Evaluates the whole script in this scope, so its top-level functions, including
            // encrypt, become scope properties; fileName labels errors and 1 is the starting line
            // number.
            cx.evaluateReader(scope, fileReader, fileName, 1, null);
        } catch (Exception e) {
            // Any failure while opening, copying or evaluating is logged and yields an empty
            // string.
            e.printStackTrace();
            LogUtil.d("login", e.getMessage());
            return "";
        }

        // If the script defined nothing callable named encrypt, the result is an empty string, the
        // same as on a load failure.
        Object encryptObject = scope.get("encrypt", scope);
        if (!(encryptObject instanceof Function)) {
            return "";
        }
        Object[] params = new Object[]{value};

        Function encrypt = (Function) encryptObject;
        // Calls the script function with value as its only argument and the global scope as its
        // this; the result is turned into a Java string.
        Object enc = encrypt.call(cx, scope, scope, params);
        return enc.toString();
    }

    @Override
    protected void initData() {

    }
}
