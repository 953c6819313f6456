package com.valnovik.wechat.bean;

import java.util.List;

/**
 * Gson target for the userinfo reply. It has fields for both the success and the error shapes.
 */
public class UserInfoBean {

    /**
     * openid : abjhsdfjssjd
     * nickname : 示例用户
     * sex : 1
     * province : 上海
     * city : 上海
     * country : CN
     * headimgurl : https://www.baidu.com/s?wd=%E5%A4%B4%E5%83%8F&tn=68018901_12_pg&ie=utf-8&sa=hs_zop
     * privilege : [""]
     * unionid : sb_xsss
     */

    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
    public List<String> privilege;

    /**
     * Stays 0 when a success reply omits errcode. WechatRepository treats any nonzero value as
     * failure.
     */
    public int errcode;
    public String errmsg;

    // {"errcode":40003,"errmsg":"invalid openid"}
}
