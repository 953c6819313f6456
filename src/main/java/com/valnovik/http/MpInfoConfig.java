package com.valnovik.http;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's identity on the open-API server, read from the settings file (see MpApiConfig).
 * The getters never return null: their values go into request headers.
 */
public class MpInfoConfig {

    public static String getAppId() {
        return MpApiConfig.getInstance().get("app.id");
    }

    public static String getAppkey() {
        return MpApiConfig.getInstance().get("app.key");
    }

    public static String getAppSecret() {
        return MpApiConfig.getInstance().get("app.secret");
    }

    /**
     * The data-authorization header: Base64 (no wrap) of "appKey:appSecret", the same value
     * loginlib's LoginAppInfoBean.getBase64 sends.
     */
    public static String getAuthorization() {
        String pair = getAppkey() + ":" + getAppSecret();
        return Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** App types, as the app config's mobileDevModel names them. */
    public static class AppType {
        public static final String H5_ONLINE_APP = "H5_ONLINE";
        public static final String H5_OFFLINE_APP = "H5_OFFLINE";

        /** The current app's type, set from the app config; "" until then. */
        public static String appType = "";
    }
}
