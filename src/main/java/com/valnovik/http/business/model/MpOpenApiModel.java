/*
 * Thin model that gets the Retrofit service from MpOpenApiServiceFactory and exposes its calls
 * with threading already applied.
 */
package com.valnovik.http.business.model;

import com.valnovik.http.business.bean.ApiData;
import com.valnovik.http.business.bean.AppConfigBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MpOpenApiModel {

    private final MpOpenApiService updateService;

    public MpOpenApiModel() {
        updateService = MpOpenApiServiceFactory.getInstance().create(MpOpenApiService.class);
    }

    public Observable<ApiData<AppConfigBean>> getAppConfig(Map<String, Object> params) {
        // The request runs on the IO scheduler and results arrive on the Android main thread, so
        // subscribers can touch views directly.
        return updateService.getAppConfig(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
