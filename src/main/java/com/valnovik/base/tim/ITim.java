/*
 * Service contract, found through ARouter as a provider, for a messaging login: setup, login and
 * logout by user id and signature, and one status listener. The register and unregister pair take
 * no listener to remove, so one listener is held at a time. The four LOGIN_ constants name login
 * states.
 */
package com.valnovik.base.tim;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITim extends IProvider {

    String LOGIN_CONNECTING = "CONNECTING"; // 正在登录
    String LOGIN_SUCCESS = "SUCCESS";
    String LOGIN_FAIL = "FAIL";
    String LOGIN_KICK_OFF = "KICK_OFF";

    void setPrefix(String prefix);

    void setParentCode(String prefix,String parentCode,String sId);

    void init(Context context);

    boolean isLogin(String userId);

    void setSTSToken(String token);

    void login(String userId, String userSig);

    void logout();

    void registerStatusListener(TimStatusListener listener);

    void unregisterStatusListener();

    void setUserIdAndSId(String userId, String sId);


}
