/*
 * Retrofit declaration of the open-api calls. The app config request is a GET whose map entries
 * become query parameters, and its answer is an ApiData envelope around AppConfigBean.
 */
package com.valnovik.http.business.model;

import com.valnovik.http.business.bean.ApiData;
import com.valnovik.http.business.bean.AppConfigBean;
import com.valnovik.http.business.constants.ApiPath;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface MpOpenApiService {

    @GET(value = ApiPath.OpenApi.APP_CONFIG_LIST)
    Observable<ApiData<AppConfigBean>> getAppConfig(@QueryMap Map<String, Object> params);
}
