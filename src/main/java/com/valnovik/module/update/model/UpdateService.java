/*
 * Declares the single POST to app/getUpdateInfo, which sends the parameter map as the JSON body
 * and emits the enveloped update info.
 */
package com.valnovik.module.update.model;

import com.valnovik.http.business.bean.ApiData;
import com.valnovik.module.update.bean.UpdateInfoBean;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 接口
 */
public interface UpdateService {

    @POST("app/getUpdateInfo")
    Flowable<ApiData<UpdateInfoBean>> getUpdateInfo(@Body Map<String, Object> params);

}
