/*
 * Abstract BaseObserver that builds a loading dialog in its constructor, shows it from
 * onRequestStart and hides it from onRequestEnd. onSuccees and onFailure are left to subclasses.
 */
package com.valnovik.http.retrofit.Observer;

import android.app.Dialog;
import android.content.Context;

import com.valnovik.http.BaseRspBean;
import com.valnovik.http.DialogFactory;

/***
 * 带加载框的 协议执行基本观察者
 * @param <T> dataBody类型
 */
public abstract class CommonDialogObserver<T> extends BaseObserver<T> {
    private Dialog dialog;

    @Override
    protected abstract void onSuccees(BaseRspBean<T> t) throws Exception;

    @Override
    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    public CommonDialogObserver(Context context) {
        super(context);
        // Created eagerly, so dialog is non-null by the time onRequestStart calls show.
        dialog = DialogFactory.createLoadingDialog(context, "正在加载...");
    }

    @Override
    public void onRequestStart() {
        dialog.show();
    }

    @Override
    protected void onRequestEnd() {
        cancelDialog();
    }

    @Override
    public void onNext(BaseRspBean<T> tBaseRspDto) {
        // Adds nothing to the inherited behaviour and only delegates.
        super.onNext(tBaseRspDto);
    }

    /**
     * 取消dialog
     */
    private void cancelDialog() {
        // Dismisses only while showing, so calling this twice, or before show, does nothing.
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
