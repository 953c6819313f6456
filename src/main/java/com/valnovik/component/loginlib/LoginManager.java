package com.valnovik.component.loginlib;

import android.content.Context;

import com.valnovik.component.loginlib.bean.LoginAppInfoBean;
import com.valnovik.component.loginlib.listener.LoginListener;
import com.valnovik.component.loginlib.util.OkhttpUtils;

/**
 * Entry point of the login library: a user-name/password login against the BFF login URL.
 */
public class LoginManager {
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /** Results reach the listener on OkHttp's thread. */
    public void login(Context context, String url, String username, String password,
                      LoginAppInfoBean appInfoBean, LoginListener loginListener) {
        OkhttpUtils.getInstance().login(context, url, username, password, appInfoBean, loginListener);
    }
}
