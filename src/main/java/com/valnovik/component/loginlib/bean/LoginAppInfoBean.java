package com.valnovik.component.loginlib.bean;

import com.valnovik.component.loginlib.util.Base64Utils;

/**
 * The app's identity sent with a login. Its JSON form is read back as reportdatalib's
 * ReportAppInfoBean, so the field names are shared.
 */
public class LoginAppInfoBean {
    private String appId;
    private String appKey;
    private String appSecret;

    public LoginAppInfoBean(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    /** The data-authorization header: Base64 of "appKey:appSecret". */
    public String getBase64() {
        return Base64Utils.setEncryption(appKey + ":" + appSecret);
    }
}
