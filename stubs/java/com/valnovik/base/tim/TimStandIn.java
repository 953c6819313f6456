package com.valnovik.base.tim;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the IM (TIM) service, which is not part of this project: keeps the login state it
 * is given and reports each change to the registered listener. Registered at /msg/Tim.
 */
public class TimStandIn implements ITim {

    private String prefix;
    private String parentCode;
    private String sId;
    private String userId;
    private String stsToken;
    private String loginUser;
    private TimStatusListener listener;

    @Override
    public void init(Context context) {
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void setParentCode(String prefix, String parentCode, String sId) {
        if (prefix != null) {
            this.prefix = prefix;
        }
        this.parentCode = parentCode;
        this.sId = sId;
    }

    @Override
    public void setUserIdAndSId(String userId, String sId) {
        this.userId = userId;
        this.sId = sId;
    }

    @Override
    public void setSTSToken(String token) {
        this.stsToken = token;
    }

    @Override
    public synchronized boolean isLogin(String userId) {
        return loginUser != null && loginUser.equals(userId);
    }

    /**
     * userSig is never checked in this stub, where a real IM login would verify it with the
     * server: any non-empty userId counts as logged in at once, and both status reports arrive
     * before login returns.
     */
    @Override
    public void login(String userId, String userSig) {
        Log.i("TimStandIn", "login " + userId + ", user id " + this.userId);
        report(LOGIN_CONNECTING);
        synchronized (this) {
            loginUser = TextUtils.isEmpty(userId) ? null : userId;
        }
        report(loginUser != null ? LOGIN_SUCCESS : LOGIN_FAIL);
    }

    @Override
    public synchronized void logout() {
        loginUser = null;
    }

    @Override
    public void registerStatusListener(TimStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterStatusListener() {
        this.listener = null;
    }

    private void report(String status) {
        TimStatusListener l = listener;
        if (l != null) {
            l.onStatusChanged(status);
        }
    }
}
