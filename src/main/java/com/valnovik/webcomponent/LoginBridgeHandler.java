/*
 * Answers the web page's login bridge call. A password-mode request goes to the BFF login endpoint
 * with the app credentials. On success the returned user is reported to the data-report service,
 * and the login response goes back to the page without its user-result section.
 */
package com.valnovik.webcomponent;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.valnovik.component.loginlib.LoginManager;
import com.valnovik.component.loginlib.bean.LoginAppInfoBean;
import com.valnovik.component.loginlib.bean.LoginBean;
import com.valnovik.component.loginlib.listener.LoginListener;
import com.valnovik.component.reportdatalib.ReportManager;
import com.valnovik.component.reportdatalib.bean.ReportAppInfoBean;
import com.valnovik.component.reportdatalib.bean.report.User;
import com.valnovik.http.MpInfoConfig;
import com.valnovik.http.business.BusinessUrl;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBridgeHandler extends
    com.valnovik.webcomponent.commonbusiness.handler.LoginBridgeHandler {

  @Override
  public void handle(Context mContext, String data, CallBackFunction callBackFunction) {
    login(mContext, data, callBackFunction);
  }


  /**
   * 使用用户名密码登录
   */
  private void login(Context mContext, String data, CallBackFunction callBackFunction) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      if (jsonObject.has("loginMode") && jsonObject.getString("loginMode").equals("password")) {
        // A missing username or password falls back to an empty string, and the login is still
        // sent.
        String userName = "";
        String password = "";
        if (jsonObject.has("username")) {
          userName = jsonObject.getString("username");
        }

        if (jsonObject.has("password")) {
          password = jsonObject.getString("password");
        }
        // The same app id, key and secret are reused for reporting below. They are converted to
        // the report library's bean by a Gson round trip, which carries over fields with matching
        // names.
        LoginAppInfoBean mobileData = new LoginAppInfoBean(MpInfoConfig.getAppId(),
            MpInfoConfig.getAppkey(), MpInfoConfig.getAppSecret());
        String finalUserName = userName;
        String finalPassword = password;

        LoginManager.getInstance()
            .login(mContext, BusinessUrl.APP_BFF_LOGIN, finalUserName, finalPassword, mobileData,
                new LoginListener() {
                  @Override
                  public void onSuccess(String data) {
                    LoginBean loginBean = GsonUtils.fromJson(data, LoginBean.class);
                    // Reporting happens only when the response carries a login result; the page
                    // receives the response either way.
                    if (loginBean.getAppUserLoginResult() != null) {
                      LoginBean.AppUserLoginResultBean loginResultBean = loginBean.getAppUserLoginResult();
                      User user = new User();
                      user.setUsername(loginResultBean.getUsername());
                      user.setUserLoginMode(loginResultBean.getUserLoginMode());
                      user.setUserLoginTime(loginResultBean.getUserLoginTime());
                      if (loginResultBean.getUserDetails() != null) {
                        // The details are copied between the two libraries' bean types through
                        // JSON. The user id is taken from them, so without details the id stays
                        // unset.
                        User.UserDetailsBean userDetailsBean = GsonUtils.fromJson(
                            GsonUtils.toJson(loginResultBean.getUserDetails()),
                            User.UserDetailsBean.class);
                        user.setUserDetails(userDetailsBean);
                        user.setUserId(loginResultBean.getUserDetails().getUserId());
                      }

                      List<User> userList = new ArrayList<>();
                      userList.add(user);

                      ReportManager reportManager = ReportManager.getInstances(mContext,
                          BusinessUrl.APP_DATA_REPORT,
                          GsonUtils.fromJson(GsonUtils.toJson(mobileData), ReportAppInfoBean.class));
                      reportManager.reportUserInfo(user.getUserId(), userList);

                    }
                    // 登录结果详情不返回给H5
                    loginBean.setAppUserLoginResult(null);
                    callBackFunction.onCallBack(BridgeResponse.success(loginBean));
                  }

                  @Override
                  public void onFail(String msg) {
                    // The login library's failure text is passed to the page unchanged as an error
                    // response.
                    callBackFunction.onCallBack(BridgeResponse.error(msg));
                  }
                });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }


}
