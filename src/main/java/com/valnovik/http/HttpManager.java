package com.valnovik.http;

import android.app.Application;

import com.valnovik.http.rxeasyhttp.EasyHttpManager;

/**
 * Sets up networking at start-up: the settings file and EasyHttp with the open-API base URL
 * (HttpBusinessServer posts relative paths against it).
 */
public class HttpManager {
    private static volatile HttpManager instance;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void config(Application application) {
        MpApiConfig.init(application);
        EasyHttpManager.getInstance().config(application, MpApiConfig.getInstance().getBaseOpenApi());
    }
}
