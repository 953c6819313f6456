/*
 * ServiceFactory subclass that supplies the open-api base URL and an MpInterceptor, so the
 * services it creates send the common headers. MpOpenApiModel gets its service through the shared
 * instance.
 */
package com.valnovik.http.business.model;

import com.valnovik.http.MpApiConfig;
import com.valnovik.http.business.interceptor.MpInterceptor;
import com.valnovik.xhttp.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class MpOpenApiServiceFactory extends ServiceFactory {

    public static class Holder {
        /**
         * Created when Holder is first initialised, which is normally on the first getInstance
         * call.
         */
        public static MpOpenApiServiceFactory INSTANCE = new MpOpenApiServiceFactory();
    }

    public static MpOpenApiServiceFactory getInstance() {
        return MpOpenApiServiceFactory.Holder.INSTANCE;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        // A new list and a new interceptor are built each time this is called.
        List<Interceptor> list = new ArrayList<>();
        list.add(new MpInterceptor());
        return list;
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
