package com.valnovik.wechat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat login: asks WeChat for an authorization code; the answer comes back through the
 * WXEntryActivity (BaseWXEntryActivity, LoginResult).
 */
public class WechatLogin extends WechatConfig {

  /**
   * 拉起微信授权登录
   */
  public static void sendAuthRequest() {
    if (!check()) {
      return;
    }
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = buildTransaction("state");
    req.transaction = buildTransaction("login");
    api.sendReq(req);
  }
}
