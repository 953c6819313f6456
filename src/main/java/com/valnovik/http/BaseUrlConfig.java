package com.valnovik.http;

/**
 * Base URL of NetWorkManager's Retrofit (ends in '/'), from the settings file (see MpApiConfig).
 */
public class BaseUrlConfig {
    private static final BaseUrlConfig INSTANCE = new BaseUrlConfig();

    private BaseUrlConfig() {
    }

    public static BaseUrlConfig get() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return MpApiConfig.getInstance().get("server.baseUrl");
    }
}
