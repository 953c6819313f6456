/*
 * Assembles a Retrofit instance from a client, a base URL, one converter factory and one call
 * adapter factory. By default it uses Gson conversion and RxJava2 call adaptation, and either
 * default can be replaced before build().
 */
package com.valnovik.xhttp;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    private OkHttpClient client;
    private Converter.Factory convertFactory = GsonConverterFactory.create();
    private CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();
    private String baseUrl;

    public RetrofitBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitBuilder setClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public RetrofitBuilder setConvertFactory(Converter.Factory convertFactory) {
        this.convertFactory = convertFactory;
        return this;
    }

    public RetrofitBuilder setCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
        this.callAdapterFactory = callAdapterFactory;
        return this;
    }

    /**
     * Client and base URL must be set first, because Retrofit rejects null for either. A base URL
     * that has a path must end in '/'.
     */
    public Retrofit build() {
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(convertFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .baseUrl(baseUrl)
                .build();
    }
}
