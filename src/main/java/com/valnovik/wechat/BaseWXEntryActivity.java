/*
 * Receives the results WeChat sends back after a request from this app and turns each one into a
 * result bean posted on RxBus. onCreate and onNewIntent hand the incoming Intent to the SDK, which
 * calls onReq or onResp on this activity, and both of those end by finishing it. A successful
 * login response also starts a two-step network chain: the authorization code is exchanged for an
 * access token, then the token and openid fetch the user profile, which reaches the subclass
 * through goLogin. Subclasses supply goLogin and showLoading, and WechatConfig.regToWx must have
 * set appId and appSecret before this activity runs.
 */
package com.valnovik.wechat;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valnovik.component.rxbus.RxBus;
import com.valnovik.wechat.bean.AccessTokenBean;
import com.valnovik.wechat.bean.CardResult;
import com.valnovik.wechat.bean.LoginResult;
import com.valnovik.wechat.bean.MiniProgramResult;
import com.valnovik.wechat.bean.ShareResult;
import com.valnovik.wechat.bean.UserInfoBean;
import com.valnovik.wechat.http.ApiCallback;
import com.valnovik.wechat.http.WechatRepository;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseWXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

  private static final String TAG = "WXEntryActivity";

  /**
   * Created in onCreate with WechatConfig.appId; onNewIntent relies on it already being set.
   */
  private IWXAPI api;
  private final Gson gson = new Gson();

  /**
   * Created on the first successful login and reused for both the token request and the profile
   * request.
   */
  private WechatRepository wechatRepository;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, WechatConfig.appId, false);
    // If handleIntent throws, the exception is only printed and the activity stays open, because
    // finish() is reached only from onReq or onResp.
    try {
      Intent intent = getIntent();
      api.handleIntent(intent, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // setIntent makes getIntent return this newest Intent; the SDK then dispatches it to onReq or
    // onResp, as in onCreate.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  /**
   * 微信发送到第三方应用的请求，会回调到该方法
   *
   * @param req 具体的发送请求，在调用到 IWXAPI#sendReq 方法后，微信会以onReq的方式将请求发至第三方应用。
   */
  @Override
  public void onReq(BaseReq req) {
    // Requests started from WeChat are only logged; the activity closes without acting on them.
    Log.e("onReq", req.getType() + ":" + req.openId + ":" + req.transaction);
    finish();
  }

  /**
   * 第三方向微信发送请求之后，微信处理完结果后回调该方法
   *
   * @param resp 响应包，第三方通过 {@link BaseResp#getType()} 获取当前回调的操作行为
   */
  @Override
  public void onResp(BaseResp resp) {
    // Each known type is copied field by field into its own bean and posted on the default RxBus,
    // so subscribers match on the bean class. Unknown types post nothing.
    switch (resp.getType()) {
      case ConstantsAPI.COMMAND_SENDAUTH: // 登录授权
        // The type code identifies which response subclass the SDK delivered, so each case casts
        // to the matching one.
        SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
        LoginResult result1 = new LoginResult();
        result1.errCode = sendAuth.errCode;
        result1.errStr = sendAuth.errStr;
        result1.transaction = sendAuth.transaction;
        result1.openId = sendAuth.openId;
        result1.code = sendAuth.code;
        result1.state = sendAuth.state;
        result1.authResult = sendAuth.authResult;
        result1.url = sendAuth.url;
        // Posted for every outcome, including cancel and denial, so subscribers must check errCode
        // themselves.
        RxBus.getDefault().post(result1);
        // An authorized login goes on to the token and the user's profile (goLogin).
        if (sendAuth.errCode == BaseResp.ErrCode.ERR_OK) {
          getWechatUserInfo(sendAuth.code);
        }
        break;
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // 分享
        SendMessageToWX.Resp sendMessage = (SendMessageToWX.Resp) resp;
        ShareResult result = new ShareResult();
        result.errCode = sendMessage.errCode;
        result.errStr = sendMessage.errStr;
        result.openId = sendMessage.openId;
        result.transaction = sendMessage.transaction;
        RxBus.getDefault().post(result);
        break;
      case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: // 拉起小程序
        WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
        MiniProgramResult miniProgramResult = new MiniProgramResult();
        miniProgramResult.errCode = launchMiniProgramResp.errCode;
        miniProgramResult.errStr = launchMiniProgramResp.errStr;
        miniProgramResult.transaction = launchMiniProgramResp.transaction;
        miniProgramResult.openId = launchMiniProgramResp.openId;
        miniProgramResult.extMsg = launchMiniProgramResp.extMsg;
        RxBus.getDefault().post(miniProgramResult);
        break;
      case ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE: // 从卡包选择卡券
        ChooseCardFromWXCardPackage.Resp cardpackage = (ChooseCardFromWXCardPackage.Resp) resp;
        CardResult cardResult = new CardResult();
        cardResult.errCode = cardpackage.errCode;
        cardResult.errStr = cardpackage.errStr;
        cardResult.transaction = cardpackage.transaction;
        cardResult.openId = cardpackage.openId;
        cardResult.cardItemList = cardpackage.cardItemList;
        RxBus.getDefault().post(cardResult);
        break;
      default:
        break;
    }
    // Reached for every response type, known or not.
    finish();
  }

  /**
   * Exchanges the login code, together with the app id and secret, for an access token. It then
   * uses the token and openid to fetch the profile and passes openid, nickname and avatar URL to
   * goLogin. showLoading(true) comes first, and showLoading(false) is called on each outcome the
   * callbacks handle.
   */
  private void getWechatUserInfo(String code) {
    showLoading(true);
    if (wechatRepository == null) {
      wechatRepository = new WechatRepository();
    }
    wechatRepository.getAccessToken(
        WechatConfig.appId,
        WechatConfig.appSecret,
        code,
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            showLoading(false);
            Log.e(TAG, "errorMsg = " + e.getMessage());
          }

          @Override
          public void onResponse(Call call, Response response) {
            // A non-2xx reply is closed here because its body is never read on this path.
            if (!response.isSuccessful()) {
              showLoading(false);
              Log.e(TAG, "errorMsg = " + response.message());
              response.close();
              return;
            }
            ResponseBody body = response.body();
            // A successful reply without a body stops the chain after hiding the loading state.
            if (body == null) {
              showLoading(false);
              Log.e(TAG, "body is null");
              return;
            }
            AccessTokenBean accessToken;
            try {
              accessToken = gson.fromJson(body.charStream(), AccessTokenBean.class);
            } finally {
              // Closed in finally so the body is released even if Gson throws on malformed JSON.
              body.close();
            }
            // Only an errcode of 0 (absent on success) continues to the profile request. Any
            // other value logs errmsg and stops.
            if (accessToken.errcode != 0) {
              showLoading(false);
              Log.e(TAG, accessToken.errmsg);
              return;
            }
            // The second step needs both the token and the openid from the token reply.
            wechatRepository.getUserInfo(accessToken.access_token, accessToken.openid,
                new ApiCallback<UserInfoBean>() {

                  @Override
                  public void onSuccess(UserInfoBean data) {
                    showLoading(false);
                    goLogin(data.openid, data.nickname, data.headimgurl);
                  }

                  @Override
                  public void onFail(String msg) {
                    showLoading(false);
                    Log.e(TAG, "errorMsg = " + msg);
                  }
                });
          }
        });
  }

  /**
   * Receives the profile's openid, nickname and avatar URL once both requests have succeeded.
   */
  public abstract void goLogin(String openId, String nickName, String headImg);

  /**
   * Called with true when the token request starts and with false at each handled end of the
   * chain.
   */
  public abstract void showLoading(boolean visible);
}
