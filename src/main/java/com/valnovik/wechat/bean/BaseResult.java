package com.valnovik.wechat.bean;

/**
 * Common fields inherited by every result class below.
 */
public class BaseResult {
    public int errCode; //错误CODE, 0为正常
    public String errStr; //错误详细描述
    public String transaction;
    public String openId; //每个用户每个APP会返回不同的openid
}
