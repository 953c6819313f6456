/*
 * Runs a one-off asynchronous network probe against the fixed defaultUrl and reports the outcome
 * to a NetworkListener as a string. getNetworkStatus and getNetworkSpeed build the same
 * HttpModelHelper chain and differ only in the HttpType they request, NET or PING.
 */
package com.valnovik.networklib;

import android.content.Context;

import fairy.easy.httpmodel.HttpModelHelper;
import fairy.easy.httpmodel.resource.HttpListener;
import fairy.easy.httpmodel.resource.HttpType;

import org.json.JSONObject;

public class NetworkIdentifyUtils {

    private static final String TAG = "NetworkIdentifyUtils";
    /**
     * Target of both probes; a single static value shared by every call.
     */
    private static String defaultUrl = "https://www.baidu.com";

    /**
     * 获取网络状态
     *
     * @param context
     * @param listener
     */
    public static void getNetworkStatus(Context context, final NetworkListener listener) {
        // Each call runs init and build again on the shared HttpModelHelper instance, passing the
        // application context rather than the caller's.
        HttpModelHelper.getInstance().init(context.getApplicationContext())
                .setChina(false)
                .setModelLoader(new OkHttpUrlLoader())
                .setFactory()
                .addType(HttpType.NET)
                .build()
                .startAsync(defaultUrl, new HttpListener() {
                    @Override
                    public void onSuccess(HttpType httpType, JSONObject jsonObject) {
                        if (listener != null) {
                            // The JSON result is passed in its string form, or as an empty string
                            // when none arrived; a null listener drops the result.
                            listener.onResult(jsonObject != null ? jsonObject.toString() : "");
                        }

                    }

                    @Override
                    public void onFail(String response) {
                        if (listener != null) {
                            // The failure text goes to the same onResult as a success, so the
                            // listener has to tell the two apart from the content.
                            listener.onResult(response);
                        }
                    }

                    @Override
                    public void onFinish(JSONObject jsonObject) {

                    }
                });
    }

    /**
     * 获取网络延迟
     *
     * @param context
     * @param listener
     */
    public static void getNetworkSpeed(Context context, final NetworkListener listener) {
        HttpModelHelper.getInstance().init(context.getApplicationContext())
                .setChina(false)
                .setModelLoader(new OkHttpUrlLoader())
                .setFactory()
                .addType(HttpType.PING)
                .build()
                .startAsync(defaultUrl, new HttpListener() {
                    @Override
                    public void onSuccess(HttpType httpType, JSONObject jsonObject) {
                        if (listener != null) {
                            listener.onResult(jsonObject != null ? jsonObject.toString() : "");
                        }

                    }

                    @Override
                    public void onFail(String response) {
                        if (listener != null) {
                            listener.onResult(response);
                        }
                    }

                    @Override
                    public void onFinish(JSONObject jsonObject) {

                    }
                });
    }
}
