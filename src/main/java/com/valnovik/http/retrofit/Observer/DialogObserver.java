/*
 * Loading-dialog observer that shows a dialog around a request and forwards the response data or
 * the error message to an optional NetListener. It repeats CommonDialogObserver's dialog handling
 * but fills in onSuccees and onFailure itself.
 */
package com.valnovik.http.retrofit.Observer;

import android.app.Dialog;
import android.content.Context;

import com.valnovik.http.BaseRspBean;
import com.valnovik.http.DialogFactory;
import com.valnovik.http.listener.NetListener;

/***
 * 加载框观察者
 * @param <T>
 */
public class DialogObserver<T> extends BaseObserver<T> {
    private Dialog dialog;
    private NetListener<T> netListener;

    /**
     * With no listener, results are dropped and only the dialog is shown and hidden.
     */
    public DialogObserver(Context context) {
        super(context);
        dialog = DialogFactory.createLoadingDialog(context, "正在加载...");
    }

    public DialogObserver(Context context, NetListener<T> netListener) {
        super(context);
        this.netListener = netListener;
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
    protected void onSuccees(BaseRspBean<T> t) throws Exception {
        if (this.netListener != null) {
            // Only the data field of the wrapped response reaches the listener.
            this.netListener.success(t.getData());
        }
    }

    @Override
    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
        if (this.netListener != null) {
            // getMessage returns null for exceptions built without a message, so the listener can
            // receive null; isNetWorkError is ignored.
            this.netListener.error(e.getMessage());
        }

    }

    /**
     * 取消dialog
     */
    private void cancelDialog() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
