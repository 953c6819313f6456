package com.valnovik.wechat.bean;

/**
 * Gson target for the access_token reply. On failure only errcode and errmsg are filled and the
 * other fields keep their defaults.
 */
public class AccessTokenBean {

    /**
     * access_token : ACCESS_TOKEN_PLACEHOLDER
     * expires_in : 7200
     * refresh_token : REFRESH_TOKEN_PLACEHOLDER
     * openid : OPENID_PLACEHOLDER
     * scope : snsapi_userinfo
     */

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

    //失败回调
//    {"errcode":40029,"errmsg":"invalid code, hint: [8XZ3YVGme86s1CoGZevQ_P7w93GEQQalfDf8z4YdS80E]"}
    public int errcode;
    public String errmsg;
}
