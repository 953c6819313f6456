package com.valnovik.wechat;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Opens a WeChat mini program; the answer comes back through the WXEntryActivity
 * (MiniProgramResult).
 */
public class WechatMiniProgram extends WechatConfig {

  /**
   * 拉起小程序
   *
   * @param miniProgramId 小程序原始id
   * @param path          打开的页面路径，空则为首页
   */
  public static void startUp(String miniProgramId, String path) {
    if (!check()) {
      return;
    }
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = miniProgramId;
    req.path = path;
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    req.transaction = buildTransaction("miniProgram");
    api.sendReq(req);
  }
}
