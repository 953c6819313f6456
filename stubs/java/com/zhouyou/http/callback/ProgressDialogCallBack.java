// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: a callback that shows a dialog
// while the request runs.
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.zhouyou.http.subsciber.ProgressCancelListener;

import io.reactivex.disposables.Disposable;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> implements ProgressCancelListener {
    private final boolean isShowProgress;
    private Dialog dialog;
    private Disposable disposed;

    /**
     * @param isCancel whether the dialog can be cancelled, which also cancels the request
     */
    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.isShowProgress = isShowProgress;
        if (progressDialog != null) {
            dialog = progressDialog.getDialog();
        }
        if (dialog != null) {
            dialog.setCancelable(isCancel);
            if (isCancel) {
                dialog.setOnCancelListener(d -> onCancelProgress());
            }
        }
    }

    @Override
    public void onStart() {
        if (isShowProgress && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(ApiException e) {
        dismiss();
    }

    @Override
    public void onCancelProgress() {
        if (disposed != null && !disposed.isDisposed()) {
            disposed.dispose();
        }
    }

    /** The request to cancel when the dialog is cancelled. */
    public void subscription(Disposable disposable) {
        this.disposed = disposable;
    }

    private void dismiss() {
        if (isShowProgress && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
