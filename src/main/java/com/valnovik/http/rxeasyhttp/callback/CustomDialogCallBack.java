/*
 * Adds a progress dialog to CustomCallBack, shown in onStart and hidden in onCompleted or onError.
 * When the dialog is cancelable, cancelling it disposes the Disposable handed in through
 * subscription.
 */
package com.valnovik.http.rxeasyhttp.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valnovik.http.DialogFactory;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.zhouyou.http.subsciber.ProgressCancelListener;

import io.reactivex.disposables.Disposable;

/**
 * 自定义数据请求，带Dialog回调CallBack
 * 本类主要用于 带加载框的请求回调。
 */
public abstract class CustomDialogCallBack<T> extends CustomCallBack<T> implements ProgressCancelListener {
    private Dialog mDialog;
    private Disposable disposed;//当前请求的订阅，用于取消请求
    /**
     * When false, showProgress and dismissProgress return at once, so the dialog is never touched.
     */
    private boolean isShowProgress = true;//是否显示进度条 默认显示
    private IProgressDialog progressDialog;//自定义进度条方式

    public CustomDialogCallBack(Context context) {
        progressDialog = DialogFactory.getIProgressDialog(context);
        // The first two constructors pass false, so only the three-argument constructor can make
        // the dialog cancelable.
        init(false);
    }

    /**
     * 带进度条
     */
    public CustomDialogCallBack(IProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        init(false);
    }

    /**
     * 带跟踪进度的网络请求。
     *
     * @param progressDialog 加载样式，从DialogFactory中获取。
     * @param isCancel       等待中是否可取消
     */
    public CustomDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        init(isCancel);
    }

    /**
     * Returns early when there is no IProgressDialog or it yields no dialog, leaving mDialog null;
     * show and dismiss then do nothing.
     */
    private void init(boolean isCancel) {
        if (null == progressDialog) {
            return;
        }
        mDialog = progressDialog.getDialog();
        if (null == mDialog) {
            return;
        }
        //设置是否可以取消
        mDialog.setCancelable(isCancel);
        // The listener is attached only when cancelable, since a non-cancelable dialog is not
        // cancelled by the user.
        if (isCancel) {
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelProgress();
                }
            });
        }
    }


    private void showProgress() {
        if (!isShowProgress) {
            return;
        }
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissProgress() {
        if (!isShowProgress) {
            return;
        }
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        showProgress();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(ApiException e) {
        // super.onError hands e to fail first, so an overriding fail sees the error before the
        // dialog is dismissed.
        super.onError(e);
        dismissProgress();
    }

    @Override
    public void onCancelProgress() {
        // If subscription was never called, disposed stays null and cancelling only closes the
        // dialog.
        if (disposed != null) {
            if (!disposed.isDisposed()) {
                disposed.dispose();
            }
        }
    }

    public void subscription(Disposable d) {
        this.disposed = d;
    }

}
