/*
 * Runs the two OAuth calls of the WeChat sns API asynchronously, using the client from
 * OkHttpClientFactory. getAccessToken trades an authorization code for a token and passes the raw
 * OkHttp Callback through, so the caller parses that JSON. getUserInfo takes the token and openid
 * from that result, parses the reply into UserInfoBean itself and reports through ApiCallback.
 */
package com.valnovik.wechat.http;

import com.google.gson.Gson;
import com.valnovik.wechat.bean.UserInfoBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WechatRepository {

    /**
     * One Gson instance serves every getUserInfo response instead of being built per call.
     */
    private Gson gson = new Gson();

    /**
     * 获取access_token
     *
     * @param appId  应用唯一标识
     * @param secret 应用密钥AppSecret，在微信开放平台提交应用审核通过后获得
     * @param code   微信授权后的code
     */
    public void getAccessToken(String appId, String secret, String code, Callback callback) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId
                + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClientFactory.getOkHttpClient()
                .newCall(request)
                .enqueue(callback);
    }

    public void getUserInfo(String accessToken, String openId, ApiCallback<UserInfoBean> callback) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClientFactory.getOkHttpClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network and I/O failures arrive here, and only the exception message
                        // reaches the caller.
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (!response.isSuccessful()) {
                                callback.onFail(response.message());
                                return;
                            }
                            ResponseBody body = response.body();
                            if (body == null) {
                                callback.onFail("body is null");
                                return;
                            }
                            // Gson leaves fields that are absent from the JSON at their defaults.
                            // A success reply therefore parses with errcode 0, while an error
                            // reply such as {"errcode":40003,...} parses with errcode 40003.
                            UserInfoBean data = gson.fromJson(body.charStream(), UserInfoBean.class);
                            // 成功时不返回errcode，默认为0
                            if (data.errcode != 0) {
                                callback.onFail(data.errmsg);
                                return;
                            }
                            callback.onSuccess(data);
                        } finally {
                            // Closing in finally releases the response on every path, including
                            // the early returns above.
                            response.close();
                        }
                    }
                });
    }
}
