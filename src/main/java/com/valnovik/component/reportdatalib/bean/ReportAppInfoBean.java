package com.valnovik.component.reportdatalib.bean;

/**
 * The app's identity for reports. Read by Gson from loginlib's LoginAppInfoBean JSON, so the
 * field names are shared; the JPush registration id goes into the device info.
 */
public class ReportAppInfoBean {
    private String appId;
    private String appKey;
    private String appSecret;
    private String jPushRegistrationID;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getjPushRegistrationID() {
        return jPushRegistrationID;
    }
}
