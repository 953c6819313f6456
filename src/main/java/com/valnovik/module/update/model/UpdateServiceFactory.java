/*
 * Supplies the configuration that the base ServiceFactory uses when creating update services.
 * Every request gets an MpInterceptor, the network interceptors are the parent's, and the base URL
 * is the open-API address from MpApiConfig.
 */
package com.valnovik.module.update.model;

import com.valnovik.http.MpApiConfig;
import com.valnovik.http.business.interceptor.MpInterceptor;
import com.valnovik.xhttp.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class UpdateServiceFactory extends ServiceFactory {

    /**
     * The nested holder class delays creating the single factory until getInstance first touches
     * Holder.
     */
    public static class Holder {
        public static UpdateServiceFactory INSTANCE = new UpdateServiceFactory();
    }

    public static UpdateServiceFactory getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        // A new list is built on each call, so every caller gets its own MpInterceptor instance.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new MpInterceptor());
        return interceptors;
    }

    @Override
    public List<Interceptor> getNetInterceptors() {
        return super.getNetInterceptors();
    }

    @Override
    public String getBaseUrl() {
        return MpApiConfig.getInstance().getBaseOpenApi();
    }
}
