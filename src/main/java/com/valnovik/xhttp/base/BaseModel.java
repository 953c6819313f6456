/*
 * Gives model classes default transformers, one for Flowable and one for Observable, that
 * subscribe the upstream chain on the IO scheduler and deliver its items on the Android main
 * thread.
 */
package com.valnovik.xhttp.base;

import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public interface BaseModel {

    default <T> FlowableTransformer<T, T> threadToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    default <T> ObservableTransformer<T, T> threadToMain2() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
