/*
 * Drives the native login screens through AppDriver step strings: starting LoginActivity directly,
 * typing into fields by view id, clicking buttons and reading the rendered screen text, toasts
 * included. A successful account login is verified in three places: the user JSON stored in MMKV
 * under HXY_USERINFO, the IM service looked up by its route, and the absence of a lingering
 * loading dialog. Failed checks are verified by their toast text and, for a rejected password, by
 * nothing being stored. Each test assigns its own driver, so there is no setup method.
 */
package com.valnovik.module.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.valnovik.base.tim.ITim;
import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.module.login.bean.UserInfoBean;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native login screens: account login, its checks, the code tab, register and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    private boolean toast(String text) {
        // Matches a whole toast line as the screen dump renders it, with the "toast: " prefix and
        // the trailing newline. A message that is only the start of a longer toast therefore does
        // not count.
        return app.screen().contains("toast: " + text + "\n");
    }

    @Test
    public void accountLoginKeepsTheUserAndLogsIntoTheIm() throws Exception {
        // Register's "go to login" is where the app calls RouterManager.goLogin.
        app = new AppDriver(false).step("start:" + LoginActivity.class.getName()).step("click:bt_regist");
        // bt_regist on the login screen opens RegistActivity; bt_go_login must close it and leave
        // LoginActivity on top.
        assertTrue(app.isOpen(RegistActivity.class));
        app.step("click:bt_go_login");
        assertFalse(app.isOpen(RegistActivity.class));
        assertTrue(app.activity() instanceof LoginActivity);

        app.step("type:et_account=demo").step("type:et_pwd=demo123").step("click:bt_login");
        // Login goes through the network stubs, so the toast is polled for up to 15 seconds, with
        // the screen dump as the failure message.
        assertTrue(app.screen(), app.await(() -> toast("登录成功！"), 15000));
        // Parses the stored user back with Gson to check the name and id the login response
        // carried.
        UserInfoBean kept = GsonUtils.fromJson(MMKVUtils.decodeString("HXY_USERINFO"), UserInfoBean.class);
        assertEquals("Demo User", kept.Data.Person.Name);
        assertEquals("1001", kept.Data.Person.id);
        // Gets the IM service by its route path and checks that the login also signed in the
        // matching IM id.
        assertTrue(((ITim) ARouter.getInstance().build("/msg/Tim").navigation()).isLogin("test-demo"));
        assertNull("the loading dialog is gone", AppDriver.dialog());
    }

    @Test
    public void registerOpensTheHomePage() throws Exception {
        // Consent on the splash leads to a home page; keeping that instance lets the test tell a
        // newly opened MainActivity from it.
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        Object home = app.activity();
        // bt_regist is clicked twice. The first click opens RegistActivity from login, and the
        // second is the register screen's own button with the same id, which must open a new home
        // page.
        app.step("start:" + LoginActivity.class.getName()).step("click:bt_regist").step("click:bt_regist");
        assertTrue(app.screen(), app.activity() instanceof MainActivity && app.activity() != home);
        assertTrue(app.screen(), app.screen().contains("http://127.0.0.1:18080/h5/index.html"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
        app = new AppDriver(false).step("start:" + LoginActivity.class.getName()).step("click:bt_login");
        assertTrue(app.screen(), toast("请输入正确的手机号"));
        // A password of spaces only is rejected as missing, which shows the field is trimmed
        // before the check.
        app.step("type:et_account=demo").step("type:et_pwd=   ").step("click:bt_login");
        assertTrue(app.screen(), toast("请输入密码"));

        // A wrong password waits for the server's error toast and must leave no user stored and no
        // loading dialog open.
        app.step("type:et_pwd=wrong").step("click:bt_login");
        assertTrue(app.screen(), app.await(() -> app.screen().contains("toast: IAM login error"), 15000));
        assertNull(MMKVUtils.decodeString("HXY_USERINFO"));
        assertNull("the loading dialog is gone", AppDriver.dialog());
    }

    @Test
    public void codeTabAndForgotPasswordCheckTheirFields() throws Exception {
        app = new AppDriver(false).step("start:" + LoginActivity.class.getName())
                .step("click:rb_login_code").step("click:bt_get_code");
        assertTrue(app.screen(), toast("请输入正确的手机号"));
        // After a valid mobile is typed on the code tab, login answers with a toast instead of
        // logging in.
        app.step("type:et_mobile=13800000000").step("click:bt_login");
        assertTrue(app.screen(), toast("开发中"));

        app.step("click:rb_login_account").step("click:bt_forget_pwd");
        assertTrue(app.activity() instanceof ForgetPwdActivity);
        app.step("type:et_mobile=13800000000").step("click:bt_confirm");
        assertTrue(app.screen(), toast("请输入验证码"));
        // The code is present now, and the two passwords a1 and a2 differ, so the check that fails
        // is the mismatch.
        app.step("type:et_code=1234").step("type:et_pwd=a1").step("type:et_pwd_second=a2").step("click:bt_confirm");
        assertTrue(app.screen(), toast("密码不一致"));
    }
}
