/*
 * Opens WeChat's card package so the user can pick invoices, signing the request with the app id,
 * card type, a random nonce and the current time. It inherits appId, api and check() from
 * WechatConfig, so regToWx must run first. The chosen cards come back through the entry activity's
 * onResp as a CardResult.
 */
package com.valnovik.wechat;

import com.valnovik.wechat.utils.EncryptUtils;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

import java.util.ArrayList;
import java.security.SecureRandom;
import java.util.List;

public class WechatCard extends WechatConfig {

  /**
   * 拉起微信卡包选择发票
   */
  public static void openChooseCard() {
    if (!check()) {
      return;
    }
    // Filled in the order appId, cardType, nonceStr, timeStamp; signType and canMultiSelect are
    // not signed.
    List<String> signParams = new ArrayList<>();
    ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
    // Milliseconds since the epoch, as a decimal string.
    String timeStamp = String.valueOf(System.currentTimeMillis());
    // appid
    req.appId = appId;
    signParams.add(req.appId);
    // card_type
    req.cardType = "INVOICE";
    signParams.add(req.cardType);
    // nonceStr 随机数
    req.nonceStr = genNonceStr();
    signParams.add(req.nonceStr);
    // timeStamp 当前时间
    req.timeStamp = timeStamp;
    signParams.add(req.timeStamp);
    // signType 签名方式
    req.signType = "SHA1";
    // signature 签名
    req.cardSign = EncryptUtils.sha1(signParams);
    req.canMultiSelect = "1"; // 允许多选
    req.transaction = buildTransaction("openChooseCard");
    api.sendReq(req);
  }

  /**
   * 生成随机字符串
   */
  private static String genNonceStr() {
    // Sixteen random bytes, hashed by EncryptUtils.md5, form the nonce string.
    SecureRandom random = new SecureRandom();
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    return EncryptUtils.md5(bytes);
  }
}
