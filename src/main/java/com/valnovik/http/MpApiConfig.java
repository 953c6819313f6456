package com.valnovik.http;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Server base addresses. They come from the settings file shipped in assets
 * ({@value #SETTINGS_FILE}), which also holds the app identity that MpInfoConfig reads.
 */
public class MpApiConfig {
    static final String SETTINGS_FILE = "app_settings.properties";

    private static volatile MpApiConfig instance;
    private static Context appContext;

    private final Properties settings = new Properties();

    private MpApiConfig() {
        Context context = appContext != null ? appContext : Utils.getApp();
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + SETTINGS_FILE, e);
        }
    }

    public static MpApiConfig getInstance() {
        if (instance == null) {
            synchronized (MpApiConfig.class) {
                if (instance == null) {
                    instance = new MpApiConfig();
                }
            }
        }
        return instance;
    }

    /** Gives the context the settings are read with (HttpManager.config). */
    static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Open-API base, e.g. http://host/ (paths such as openapi/app/config/list follow it). */
    public String getBaseOpenApi() {
        return get("server.openApi");
    }

    /** BFF base, e.g. http://host/bff/ (user/login follows it). */
    public String getBaseBffApi() {
        return get("server.bffApi");
    }

    /** A setting's value, "" when the file does not hold it. */
    public String get(String key) {
        return settings.getProperty(key, "").trim();
    }
}
