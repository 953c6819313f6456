/*
 * Fetches update info through UpdateService, maps each ApiData<UpdateInfoBean> response to its
 * UpdateInfoBean with BaseFunction, then applies BaseModel's threadToMain transformer.
 */
package com.valnovik.module.update.model;

import com.valnovik.module.update.bean.UpdateInfoBean;
import com.valnovik.xhttp.base.BaseModel;
import com.valnovik.xhttp.response.BaseFunction;

import io.reactivex.Flowable;

import java.util.Map;

public class UpdateModel implements BaseModel {
    private final UpdateService updateService;

    /**
     * The service instance is created once per model and reused for every call.
     */
    public UpdateModel() {
        updateService = UpdateServiceFactory.getInstance().create(UpdateService.class);
    }

    public Flowable<UpdateInfoBean> getUpdateInfo(Map<String, Object> params) {
        return updateService.getUpdateInfo(params)
                .map(new BaseFunction<>())
                .compose(threadToMain());
    }

}
