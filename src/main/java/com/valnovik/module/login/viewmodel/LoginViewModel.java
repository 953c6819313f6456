/*
 * Runs login as a chain of three asynchronous OkHttp requests: an IAM form login, a second login
 * with the encoded IAM token, and a user-info query by the returned email. After these, the app
 * signs in to an IM service obtained through ARouter. Each step starts the next from inside its
 * own callback, so the whole chain runs on OkHttp worker threads. Any failure posts a message to
 * failiveData. Only an IM status of SUCCESS stores the user info and posts it to loginLiveData.
 * getPlatformToken is a separate request that only logs which token headers came back.
 */
package com.valnovik.module.login.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.valnovik.base.tim.ITim;
import com.valnovik.base.tim.TimStatusListener;
import com.valnovik.component.log.LogUtil;
import com.valnovik.http.MpApiConfig;
import com.valnovik.http.business.BusinessUrl;
import com.valnovik.http.retrofit.NetWorkManager;
import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.module.login.EncryptUtil;
import com.valnovik.module.login.LoginConfig;
import com.valnovik.module.login.bean.LoginBean;
import com.valnovik.module.login.bean.LoginHXYBean;
import com.valnovik.module.login.bean.UserInfoBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginViewModel extends AndroidViewModel {
    private static String TAG = LoginViewModel.class.getSimpleName();
    /**
     * Posted once, with the stringified user-info bean, after all three requests and the IM login
     * have succeeded.
     */
    private MutableLiveData<String> loginLiveData = new MutableLiveData<>();
    /**
     * Shared failure channel for every step; the message prefix shows where it failed, e.g. "IAM
     * body = null" from the first request or "userInfo null" from the third.
     */
    private MutableLiveData<String> failiveData = new MutableLiveData<>();

    /**
     * Sent as appId in both the IAM form and the platform-token JSON body.
     */
    private String appId = "YOUR_APP_ID";
    /**
     * Sent as remoteIp in the IAM form and the platform-token body; getHxyLogin writes its own
     * literal instead of reading this field.
     */
    private String remoteIp = "0.0.0.0";

    public LoginViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<String> getLoginLiveData() {
        return loginLiveData;
    }

    public MutableLiveData<String> getFailiveData() {
        return failiveData;
    }

    /**
     * Entry point of the chain. The password is encrypted with the activity as context before it
     * goes into the form. The request is enqueued, so the method returns at once and results
     * arrive only through the two LiveData fields.
     */
    public void getIAMLogin(Activity activity, String userName, String password) {
        String pswEncry = EncryptUtil.getIAMLoginEncrypt(activity, password);

        OkHttpClient okHttpClient = NetWorkManager.get().getOkHttpClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder
                .add("appId", appId)
                .add("userName", userName)
                .add("password", pswEncry)
                .add("authnMethod", "UsernamePassword")
                .add("remoteIp", remoteIp);
        // The base URL is read from the login.iamApi config key, and the authenticate path is
        // appended to it.
        Request request = new Request.Builder().post(formBodyBuilder.build()).url(MpApiConfig.getInstance().get("login.iamApi") + "idp/restful/IDPAuthenticate").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // postValue is used rather than setValue because OkHttp calls back on a worker
                // thread.
                failiveData.postValue("IAM login fail" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an exact 200 continues; any other code, including other 2xx codes, posts
                // the response message as a failure.
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        failiveData.postValue("IAM body = null");
                    } else {
                        // body.string() reads the whole body and closes it, so the body can be
                        // read only this once.
                        LoginBean loginBean = GsonUtils.fromJson(body.string(), LoginBean.class);
                        // A null bean, a missing data object or a missing tokenId each stop the
                        // chain here, so null is never passed on as the token.
                        if (loginBean == null || loginBean.data == null || loginBean.data.tokenId == null) {
                            failiveData.postValue("IAM login error" + response.message());
                        } else {
                            getHxyLogin(loginBean.data.tokenId, userName);
                        }

                    }
                } else {
                    failiveData.postValue(response.message());
                    response.close();
                }
            }
        });
    }


    public void getHxyLogin(String token, String userName) {
        String encry = EncryptUtil.getHXYLoginEncrypt(ActivityUtils.getTopActivity(), token, "solviza", "faceid", "mas");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("encoded", encry);
        jsonObject.put("code", "");
        // The current time in milliseconds is used as the device code, so each call sends a
        // different value.
        jsonObject.put("deviceCode", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("remoteIp", "0.0.0.0");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("username", userName + "@company.example");
        jsonObject2.put("password", jsonObject);
        OkHttpClient okHttpClient = NetWorkManager.get().getOkHttpClient();
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("Application/json"), jsonObject2.toJSONString());
        okHttpClient.newCall(new Request.Builder()
                .post(requestBody).url(MpApiConfig.getInstance().get("login.hxyApi") + "ngx425_LoginAPI_iam/loginCommit_pc")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failiveData.postValue(" login " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        failiveData.postValue(" login body = null");
                    } else {
                        LoginHXYBean loginBean = GsonUtils.fromJson(body.string(), LoginHXYBean.class);
                        // A body that parses to null and one without userInfo both take the
                        // failure branch below.
                        LoginHXYBean.UserInfoBean userInfo = loginBean == null ? null : loginBean.userInfo;
                        if (userInfo != null) {
                            LogUtil.d(TAG, "登录成功" + userInfo.email);
                            // The email from this response becomes the uid of the user-info query;
                            // userName is passed along for the IM login.
                            getUserInfo(userInfo, userName);
                        } else {
                            failiveData.postValue(" login " + response.message());
                        }
                    }
                } else {
                    failiveData.postValue(response.message());
                    response.close();
                }
            }
        });
    }

    /**
     * Third step: queries user info with the email as both uid and userCode, then configures the
     * IM service and logs in with unifiedAccount, the original login name, and the person's name.
     */
    public void getUserInfo(LoginHXYBean.UserInfoBean bean, String unifiedAccount) {
        OkHttpClient client = NetWorkManager.get().getOkHttpClient();
        String uid = bean.email;
        Request request = new Request.Builder().get().url(BusinessUrl.LOGIN_USERINFO + "?uid=" + uid + "&Scode=FW&appID=YOUR_USERINFO_APP_ID&userCode=" + uid).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failiveData.postValue(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike the earlier steps, any 2xx code is accepted here. The response is closed
                // on this path because its body is never read.
                if (!response.isSuccessful() || response.body() == null) {
                    failiveData.postValue(response.message());
                    response.close();
                    return;
                }
                String body = response.body().string();
                UserInfoBean userInfoBean = GsonUtils.fromJson(body, UserInfoBean.class);
                UserInfoBean.DataBean dataBean = userInfoBean == null ? null : userInfoBean.Data;
                LogUtil.d(TAG, String.valueOf(userInfoBean));
                if (dataBean != null) {
                    // The IM service is looked up by its route path through ARouter and cast to
                    // ITim.
                    ITim timService = (ITim) ARouter.getInstance().build("/msg/Tim").navigation();
                    // The listener is registered before login is called so the resulting status
                    // reaches it. Status strings other than SUCCESS and FAIL are ignored and post
                    // nothing.
                    timService.registerStatusListener(new TimStatusListener() {
                        @Override
                        public void onStatusChanged(String status) {
                            switch (status) {
                                case "SUCCESS":
                                    //保存用户信息
                                    MMKVUtils.encode("HXY_USERINFO", GsonUtils.toJson(userInfoBean));
                                    loginLiveData.postValue(userInfoBean.toString());
                                    break;
                                case "FAIL":
                                    failiveData.postValue("im login error");
                                    break;
                            }
                        }
                    });
                    // Prefix, ids and parent codes are all set before login. They include the
                    // person id, the masToken from the second step, and the company and department
                    // ids; dataBean.Person must therefore be non-null here.
                    timService.setPrefix(LoginConfig.ACCOUNT_PREFIX);
                    timService.setUserIdAndSId(dataBean.Person.id, bean.masToken);
                    timService.setParentCode(null, dataBean.Person.CompanyId, dataBean.Person.DepartmentId);
                    timService.login(unifiedAccount, dataBean.Person.Name);
                } else {
                    failiveData.postValue("userInfo null");
                }
            }
        });
    }

    /**
     * Standalone call, outside the login chain: posts the token with appId and remoteIp as JSON.
     * Network errors post to failiveData; a response, whatever its status, posts nothing.
     */
    public void getPlatformToken(String token) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", appId);
        jsonObject.put("token", token);
        jsonObject.put("remoteIp", remoteIp);

        OkHttpClient okHttpClient = NetWorkManager.get().getOkHttpClient();
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("Application/json"), jsonObject.toJSONString());
        okHttpClient.newCall(new Request.Builder()
                .post(requestBody).url("http://10.26.60.186:6688/user/login")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failiveData.postValue(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Headers headers = response.headers();
                // Headers.values returns every value for the name in order, or an empty list; only
                // their presence is logged.
                List<String> accessTokens = headers.values("data-access-token");
                List<String> refreshTokens = headers.values("data-refresh-token");
                if (accessTokens != null && accessTokens.size() > 0) {
                    LogUtil.d(TAG, "data-access-token received");
                }
                if (refreshTokens != null && refreshTokens.size() > 0) {
                    LogUtil.d(TAG, "data-refresh-token received");
                }
                // The response is closed in every case, since its body is never read.
                response.close();
            }
        });
    }
}
