/*
 * Builds a dialog that shows the progress of an update download and keeps its bar and text in step
 * with that download. The constructor creates the Dialog, finds its views, sets the bar to a 0–100
 * determinate scale and fills in the description from the update info. Unlike the fail dialog, it
 * does not show itself, so callers must call getDialog().show(). Callers then pass percentages to
 * setProgress, which also works out the downloaded size from the file size in the update info.
 */
package com.valnovik.component.updater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnovik.component.updater.IUpdateInfo;
import com.valnovik.component.updater.R;

public class DownloadProgressDialog {
    private Dialog dialog;
    public ProgressBar mProgressBar;
    public TextView mTvDescription;
    private TextView mTvDownloadPercentage;
    public TextView mTvCancelDownload;
    private TextView mTvDownloadSize;
    private Context mContext;
    private IUpdateInfo mUpdateInfo;

    /**
     * 下载进度对话框
     *
     * @param context 上下文
     * @param info    版本更新信息
     */
    public DownloadProgressDialog(Context context, IUpdateInfo info) {
        this.mContext = context;
        this.mUpdateInfo = info;
        init();
    }

    /**
     * 初始化dialog
     */
    public void init() {
        initDialog();
        initView();
        initProgressBar();
        mTvDescription.setText(mUpdateInfo.getDesc());
    }

    /**
     * 初始化view
     */
    private void initView() {
        mProgressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
        mTvDescription = (TextView) dialog.findViewById(R.id.tv_description);
        mTvDownloadPercentage = (TextView) dialog
                .findViewById(R.id.tv_download_percentage);
        mTvDownloadSize = (TextView) dialog.findViewById(R.id.tv_download_size);
        View vButtonTopLine = dialog.findViewById(R.id.view_btn_top_line);
        mTvCancelDownload = (TextView) dialog
                .findViewById(R.id.tv_cancel_download);

        LinearLayout mLinearCancelDownload = (LinearLayout) dialog.findViewById(R.id.linear_cancel_download);
        // On a forced update, the cancel-download row and the divider above it are hidden.
        mLinearCancelDownload.setVisibility(mUpdateInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        vButtonTopLine.setVisibility(mUpdateInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        // This lets a long description scroll inside its TextView instead of being cut off.
        mTvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.dialog);

        dialog.setContentView(R.layout.layout_download_progress);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化ProgressBar
     */
    private void initProgressBar() {
        mProgressBar.setIndeterminate(false);
        // With a maximum of 100, the values passed to setProgress read directly as percentages.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    public Dialog getDialog() {
        return this.dialog;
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
        // progressValue is widened to long before the multiply, and the division truncates. For
        // example, 45% of 2000 gives 45*2000/100 = 900, shown as "900/2000", and 33% of 1001 gives
        // 33033/100 = 330.
        mTvDownloadSize.setText((progressValue * fileSize / 100) + "/" + fileSize);
    }
}
