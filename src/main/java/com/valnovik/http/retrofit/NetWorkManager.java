/*
 * Lazily builds one OkHttp client, one Retrofit instance and the ApiService proxy, and hands them
 * out. The client is passed through RetrofitUrlManager and given HeaderInterceptor and 30-second
 * timeouts. Retrofit decodes with Gson and returns RxJava2 types. All of it is fixed at
 * construction.
 */
package com.valnovik.http.retrofit;

import com.valnovik.http.BaseUrlConfig;
import com.valnovik.http.retrofit.api.ApiService;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 * 网络模块数据管理模块，retrofit初始化
 */
public class NetWorkManager {

    private static volatile NetWorkManager instance;

    /**
     * In seconds. These initializers run before the constructor body, so the builder sees 30;
     * changing them afterwards does not alter the built client.
     */
    int readTimeout = 30;
    int connectTimeout = 30;

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    private ApiService mApiService;

    public static NetWorkManager get() {
        if (instance == null) {
            synchronized (NetWorkManager.class) {
                if (instance == null) {
                    instance = new NetWorkManager();
                }
            }
        }
        return instance;
    }

    private NetWorkManager() {
        mOkHttpClient = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder())
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
        // BaseUrlConfig is read only here, so this Retrofit keeps the base URL that was current
        // when get first ran.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BaseUrlConfig.get().getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();
        mApiService = mRetrofit.create(ApiService.class);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public ApiService getApiService() {
        return mApiService;
    }

    /**
     * 开启 RetrofitUrlManager 调试模式
     */
    public void configRetrofit() {
        // Acts on the RetrofitUrlManager singleton, not on this object, so it works whether called
        // before or after get.
        RetrofitUrlManager.getInstance().setDebug(true);
    }
}
