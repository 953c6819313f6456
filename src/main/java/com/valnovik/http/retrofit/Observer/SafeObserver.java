/*
 * Observer without a dialog: its start and end hooks do nothing, and results go straight to the
 * optional NetListener.
 */
package com.valnovik.http.retrofit.Observer;

import com.valnovik.http.BaseRspBean;
import com.valnovik.http.listener.NetListener;

/***
 * 不带加载框的 协议执行观察者
 * @param <T> dataBody数据类型
 */
public class SafeObserver<T> extends BaseObserver<T> {

    private NetListener<T> netListener;

    public SafeObserver(NetListener<T> netListener) {
        this.netListener = netListener;
    }

    @Override
    protected void onSuccees(BaseRspBean<T> t) throws Exception {
        if (this.netListener != null) {
            this.netListener.success(t.getData());
        }
    }

    @Override
    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
        if (this.netListener != null) {
            // toString gives the exception class name plus its message, so the listener gets
            // non-null text even when the message is null, unlike DialogObserver.
            this.netListener.error(e.toString());
        }
    }

    @Override
    protected void onRequestEnd() {

    }

    @Override
    public void onRequestStart() {

    }
}
