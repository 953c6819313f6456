/*
 * Builds a dialog that reports a failed download and shows it at once with the given message text.
 * The constructor calls init, which creates the Dialog, looks up its views and then shows it.
 * Callers therefore get a dialog that is already visible, and they attach their own handlers to
 * the public retry and cancel views afterwards. On a forced update, the cancel button and its
 * divider are hidden.
 */
package com.valnovik.component.updater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnovik.component.updater.IUpdateInfo;
import com.valnovik.component.updater.R;

public class DownloadFailDialog {
    private Dialog dialog;
    public TextView tvCancel;
    public TextView tvRetry;
    public View vCancelRightLine;
    private Context mContext;
    private IUpdateInfo mUpdateInfo;
    private TextView tvMessage;
    private String message;

    public DownloadFailDialog(Context context, IUpdateInfo updateInfo, String msg) {
        this.mContext = context;
        this.mUpdateInfo = updateInfo;
        this.message = msg;
        init();
    }

    /**
     * The order matters here: initView calls findViewById, which only finds views after initDialog
     * has called setContentView. Calling init a second time builds and shows a new Dialog and
     * replaces the field.
     */
    public void init() {
        // 初始化对话框
        initDialog();
        initView();
        dialog.show();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvRetry = (TextView) dialog.findViewById(R.id.tv_retry);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvMessage = (TextView) dialog.findViewById(R.id.tv_description);
        vCancelRightLine = dialog.findViewById(R.id.view_cancel_right_line);
        tvCancel.setVisibility(mUpdateInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        vCancelRightLine.setVisibility(mUpdateInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(R.layout.layout_download_fail);
        // Touches outside the dialog don't dismiss it, but the Dialog stays cancelable, so the
        // back key can still close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    public Dialog getDialog() {
        return this.dialog;
    }
}
