/*
 * Sets up the EasyHttp library and hands out request builders. config initialises EasyHttp with
 * the Application and sets timeouts, retry, an optional base URL, disk cache, proxy and shared
 * headers and parameters. It then loads a keystore and certificate from assets. get and post are
 * static and return the project's custom request types.
 */
package com.valnovik.http.rxeasyhttp;

import android.app.Application;
import android.content.Context;

import com.valnovik.http.rxeasyhttp.custom.CustomGetRequest;
import com.valnovik.http.rxeasyhttp.custom.CustomPostRequest;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.utils.HttpLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * EasyHttp 封装调用类
 * 在此类做项目初始化与请求方式实例化
 */

public class EasyHttpManager {
    private static EasyHttpManager instance;

    private EasyHttpManager() {
    }

    public static EasyHttpManager getInstance() {
        if (instance == null) {
            synchronized (EasyHttpManager.class) {
                if (instance == null) {
                    instance = new EasyHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回自定义的 GetRequest 以使用 单个请求数据的回调。此方式不带加载框。
     */
    public static GetRequest get(String url) {
        return new CustomGetRequest(url);
    }

    /**
     * 返回自定义的PostRequest 以使用 单个请求数据的回调。此方式不带加载框。
     */
    public static PostRequest post(String url) {
        return new CustomPostRequest(url);
    }

    /**
     * 初始化EasyHttp
     * 设置http请求基本参数（时限，重连次数，证书，缓存空间等）
     */
    public void config(Application application) {
        // Passing null skips the setBaseUrl branch, leaving EasyHttp's base URL unchanged.
        config(application, null);
    }

    public void config(Application application, String baseUrl) {
        EasyHttp.init(application);
        //默认请求头
        HttpHeaders headers = new HttpHeaders();
        //默认请求地址Params
        HttpParams params = new HttpParams();
        // Timeouts are in milliseconds: 60 * 1000 = 60000, one minute each.
        EasyHttp http = EasyHttp.getInstance()
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(60 * 1000)
                .setConnectTimeout(60 * 1000)     //默认连接超时时间
                .setRetryCount(3)//默认网络不好自动重试3次
                .setRetryDelay(500)//每次延时500ms重试
                .setRetryIncreaseDelay(500);//每次延时叠加500ms
        if (baseUrl != null) {
            http.setBaseUrl(baseUrl);//设置全局BaseUrl
        }
        // 50 * 1024 * 1024 is 52,428,800 bytes. The headers and params passed here are empty, so
        // they add nothing yet. NO_PROXY makes connections go direct.
        http.setCacheDiskConverter(new SerializableDiskConverter())//默认缓存使用序列化转化
                .setCacheMaxSize(50 * 1024 * 1024)//设置缓存大小为50M
                .setCacheVersion(1)//缓存版本为1
                .addCommonHeaders(headers)//设置全局公共头
                .setOkproxy(Proxy.NO_PROXY)
                .addCommonParams(params);//设置全局公共参数
        // Runs last and swallows its own failures, so config returns normally even when the asset
        // files are absent.
        setCertificates(application);
    }

    /**
     * 添加证书设置，使程序可在线上以https方式运行。
     */
    private void setCertificates(Context context) {
        // If either open throws IOException, the error is printed and setCertificates is not
        // called.
        InputStream bks = null;
        InputStream cer = null;
        try {
            bks = context.getResources().getAssets().open("solviza.bks");
            cer = context.getResources().getAssets().open("solviza.pem");
            EasyHttp.getInstance()
                    .setCertificates(bks, "KEYSTORE_PASSWORD", cer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Accepts a hostname only when the stored host is non-null, non-empty and contains it as a
     * substring. For example, host "a.example.org" accepts "example.org" but rejects
     * "b.example.org". Being an inner class, it needs an EasyHttpManager instance.
     */
    public class UnSafeHostnameVerifier implements HostnameVerifier {
        private String host;

        public UnSafeHostnameVerifier(String host) {
            this.host = host;
            HttpLog.i("###############　UnSafeHostnameVerifier " + host);
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            HttpLog.i("############### verify " + hostname + " " + host);
            return ((host != null) && !"".equals(host) && (host.contains(hostname)));
        }
    }
}
