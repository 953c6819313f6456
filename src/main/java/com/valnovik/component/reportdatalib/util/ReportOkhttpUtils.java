package com.valnovik.component.reportdatalib.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.valnovik.component.reportdatalib.bean.ReportAppInfoBean;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts report JSON to the report server. The calls are synchronous and throw when the report
 * does not arrive, so that ReportManager can keep it in the report table.
 */
public class ReportOkhttpUtils {
    private static final String TAG = "ReportOkhttpUtils";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile ReportOkhttpUtils instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private ReportAppInfoBean appInfoBean;

    private ReportOkhttpUtils() {
    }

    /** The shared instance; the app info given last is sent with later reports. */
    public static ReportOkhttpUtils getInstance(Context context, ReportAppInfoBean appInfoBean) {
        if (instance == null) {
            synchronized (ReportOkhttpUtils.class) {
                if (instance == null) {
                    instance = new ReportOkhttpUtils();
                }
            }
        }
        if (appInfoBean != null) {
            instance.appInfoBean = appInfoBean;
        }
        return instance;
    }

    /** Sends a new report. */
    public void post(String url, String json) throws IOException {
        send(url, json);
    }

    /** Sends a report kept in the report table. */
    public void postOfflineData(String url, String json) throws IOException {
        send(url, json);
    }

    private void send(String url, String json) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        if (appInfoBean != null) {
            String pair = appInfoBean.getAppKey() + ":" + appInfoBean.getAppSecret();
            builder.addHeader("data-authorization",
                    Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            if (appInfoBean.getAppId() != null) {
                builder.addHeader("data-application", appInfoBean.getAppId());
            }
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("report failed: HTTP " + response.code());
            }
            Log.d(TAG, "reported to " + url);
        }
    }
}
