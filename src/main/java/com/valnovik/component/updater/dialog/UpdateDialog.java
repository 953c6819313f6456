/*
 * Provides one update dialog that first shows the update description with update and cancel
 * buttons and can later show progress or a download error in the same window. The constructor runs
 * initDialog, which caches the force-update flag, builds the Dialog, finds every view and sets the
 * bar to a 0–100 scale. It then attaches click listeners, fills in the description, shows the
 * dialog and resets progress to 0. The views and mandatoryUpdate are public fields, so other
 * classes can read or change them after construction. While mandatoryUpdate is true, both
 * showUpdateDialog and showDownloadError hide the cancel button and its divider.
 */
package com.valnovik.component.updater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovik.component.updater.IUpdateInfo;
import com.valnovik.component.updater.R;

public class UpdateDialog {

    private Dialog dialog;
    private Context mContext;
    private IUpdateInfo mUpdateInfo;

    public TextView mTvTitle;
    public LinearLayout mLinearUpdate;
    public RelativeLayout mRelativeProgressBar;
    public ProgressBar mProgressBar;
    public TextView mTvDownloadPercentage;
    public TextView mTvDescription;
    public View vCancelRightLine;
    public View vButtonTopLine;
    public LinearLayout mLinearCancelDownload;
    public TextView mTvUpdate;
    public TextView mTvCancel;
    public TextView mTvDownloadCancel;
    public TextView mTvDownloadSize;
    /**
     * This is copied from the update info only once, in initDialog, so later changes to the info
     * are not seen. Setting this field before calling showUpdateDialog or showDownloadError does
     * change which cancel controls they hide.
     */
    public boolean mandatoryUpdate;

    /**
     * 更新对话框
     *
     * @param context 上下文
     * @param info    版本更新信息
     */
    public UpdateDialog(Context context, IUpdateInfo info) {
        this.mContext = context;
        this.mUpdateInfo = info;
        this.initDialog();
    }

    /**
     * Each step depends on the one before: initView needs the content view that setDialog sets,
     * and the later steps use the views that initView finds. setProgress(0) runs after show and
     * also writes the "0%" and "0/size" text.
     */
    public void initDialog() {
        mandatoryUpdate = mUpdateInfo.isForceUpdate();
        setDialog();
        initView();
        setProgressBar();
        initClick();
        showUpdateDialog();
        dialog.show();
        setProgress(0);
    }

    private void setDialog() {
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(R.layout.layout_update_dialog);
        dialog.setCanceledOnTouchOutside(false);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        mLinearUpdate = (LinearLayout) dialog.findViewById(R.id.linear_update);
        mRelativeProgressBar = (RelativeLayout) dialog.findViewById(R.id.rl_progressbar);
        mProgressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
        mTvDownloadPercentage = (TextView) dialog.findViewById(R.id.tv_download_percentage);
        mTvDescription = (TextView) dialog.findViewById(R.id.tv_description);
        vCancelRightLine = dialog.findViewById(R.id.view_cancel_right_line);
        vButtonTopLine = dialog.findViewById(R.id.view_btn_top_line);
        mLinearCancelDownload = (LinearLayout) dialog.findViewById(R.id.linear_cancel_download);
        mTvUpdate = (TextView) dialog.findViewById(R.id.tv_update);
        mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        mTvDownloadCancel = (TextView) dialog.findViewById(R.id.tv_cancel_download);
        mTvDownloadSize = (TextView) dialog.findViewById(R.id.tv_download_size);
        // This lets a long description or error message scroll instead of being cut off.
        mTvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initClick() {
        mTvUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mTvDownloadCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 初始化ProgressBar
     */
    private void setProgressBar() {
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    /**
     * 设置进度
     *
     * @param progressValue 进度值
     */
    public void setProgress(int progressValue) {
        mProgressBar.setProgress(progressValue);
        mTvDownloadPercentage.setText(progressValue + "%");
        long fileSize = mUpdateInfo.getFileSize();
        // This uses the same arithmetic as the progress dialog: a long multiply, then a truncating
        // divide. For example, 50% of 3 bytes gives 150/100 = 1, shown as "1/3".
        mTvDownloadSize.setText((progressValue * fileSize / 100) + "/" + fileSize);
    }

    private void showDownloadProgress() {
    }

    /**
     * 显示更新内容
     */
    public void showUpdateDialog() {
        // Only the description and the cancel visibility are set here, so the title keeps whatever
        // it had before. If this runs after showDownloadError, the error title stays.
        mTvDescription.setText(mUpdateInfo.getDesc());
        mTvCancel.setVisibility(mandatoryUpdate ? View.GONE : View.VISIBLE);
        vCancelRightLine.setVisibility(mandatoryUpdate ? View.GONE : View.VISIBLE);
    }

    /**
     * 下载错误
     */
    public void showDownloadError(String title, String message) {
        // The error reuses the title and description views instead of a separate layout. The
        // cancel visibility follows the same mandatoryUpdate rule as showUpdateDialog.
        mTvTitle.setText(title);
        mTvDescription.setText(message);
        mTvCancel.setVisibility(mandatoryUpdate ? View.GONE : View.VISIBLE);
        vCancelRightLine.setVisibility(mandatoryUpdate ? View.GONE : View.VISIBLE);
    }

    public boolean isShowing() {
        // The dialog is created in the constructor, so it is non-null here, and the result mirrors
        // the Dialog's own state.
        if (dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

}
