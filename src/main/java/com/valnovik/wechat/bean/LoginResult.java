/*
 * Login outcome: state, code, returned URL, and an auth flag that starts false.
 */
package com.valnovik.wechat.bean;

public class LoginResult extends BaseResult {
    public String state;
    public String code;
    public String url; //微信返回的授权地址
    public boolean authResult = false;
}
