/*
 * Base for per-API factories: a subclass supplies the base URL and interceptors, and the
 * constructor builds one OkHttpClient and one Retrofit from them. create() then hands out Retrofit
 * service proxies and caches one per interface and base URL.
 */
package com.valnovik.xhttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class ServiceFactory {

    private final Retrofit retrofit;
    private final OkHttpClient client;
    private final Map<String, Object> cacheServices = new HashMap<>();

    /**
     * Calls overridable getters during construction, before subclass fields are initialised.
     * Overrides must therefore return values without relying on subclass instance state.
     */
    public ServiceFactory() {
        OkHttpBuilder clientBuilder = new OkHttpBuilder()
                .addInterceptors(getInterceptors())
                .addNetInterceptors(getNetInterceptors());
        // A value of 0 or less keeps OkHttpBuilder's 35-second default. For example,
        // getReadTimeout returning 10 changes only the read timeout.
        if (getConnectTimeout() > 0) {
            clientBuilder.setConnectTimeout(getConnectTimeout());
        }
        if (getReadTimeout() > 0) {
            clientBuilder.setReadTimeout(getReadTimeout());
        }
        if (getWriteTimeout() > 0) {
            clientBuilder.setWriteTimeout(getWriteTimeout());
        }
        client = clientBuilder.build();
        retrofit = new RetrofitBuilder()
                .setClient(this.client)
                .setBaseUrl(getBaseUrl())
                .build();
    }

    public abstract String getBaseUrl();

    public abstract List<Interceptor> getInterceptors();

    public List<Interceptor> getNetInterceptors() {
        return null;
    }

    public int getConnectTimeout() {
        return 0;
    }

    public int getWriteTimeout() {
        return 0;
    }

    public int getReadTimeout() {
        return 0;
    }

    public OkHttpClient getClient() {
        return client;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }

        String key = service.getName() + this.getBaseUrl();
        Object cachedService = this.cacheServices.get(key);
        if (cachedService == null) {
            cachedService = retrofit.create(service);
            this.cacheServices.put(key, cachedService);
        }

        return (T) cachedService;
    }
}
