package com.valnovik.http.retrofit.Observer;

import android.content.Context;

import com.valnovik.http.BaseRspBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

/***
 * 协议执行基本观察者: start and end hooks around a request; a reply with code 2000 goes to
 * onSuccees, any other reply or error to onFailure.
 * @param <T> dataBody类型
 */
public abstract class BaseObserver<T> implements Observer<BaseRspBean<T>> {
    protected Context mContext;

    public BaseObserver() {
    }

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    protected abstract void onSuccees(BaseRspBean<T> t) throws Exception;

    /**
     * @param isNetWorkError true when the request did not get a reply (connection or I/O failure)
     */
    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    protected abstract void onRequestStart();

    protected abstract void onRequestEnd();

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(BaseRspBean<T> t) {
        onRequestEnd();
        try {
            if (t.isSuccess()) {
                onSuccees(t);
            } else {
                onFailure(new Exception(t.getMessage()), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            onFailure(e, e instanceof IOException);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }
}
