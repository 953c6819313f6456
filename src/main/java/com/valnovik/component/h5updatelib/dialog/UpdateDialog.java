/*
 * Shows the download prompt for a resource update and drives it through its states. initDialog
 * must be called first: it inflates the layout, wires the views and clicks, loads the stored
 * UpdateInfo and the mandatory flag, and shows the dialog. setProgress and the close methods all
 * use the views or the dialog created there. Clicking update hands the download to
 * UpdateListener.setDownloadFile and switches to the progress view; the caller then feeds progress
 * and closes the dialog. When the mandatory flag is set and a listener is present, cancelling
 * finishes all activities instead of calling setCancel.
 */
package com.valnovik.component.h5updatelib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.valnovik.component.h5updatelib.R;
import com.valnovik.component.h5updatelib.bean.UpdateInfo;
import com.valnovik.component.h5updatelib.constant.SpConstant;
import com.valnovik.component.h5updatelib.listener.UpdateListener;
import com.valnovik.component.h5updatelib.util.H5FileUtils;
import com.valnovik.component.h5updatelib.util.SpUtil;
import com.valnovik.component.h5updatelib.util.UpdateInfoUtils;

public class UpdateDialog {

    private Context             mContext;
    public  UpdateListener      mUpdateListener;
    private UpdateInfo          updateInfo;
    /**
     * Read through SpUtil in initDialog, defaulting to false. When true, it hides the cancel
     * controls and turns any cancel into finishing all activities.
     */
    private boolean             mandatoryUpdate;
    private Dialog              dialog;
    private TextView            mTvTitle;
    private LinearLayout        mLinearUpdate;
    private RelativeLayout      mRelativeProgressBar;
    private ProgressBar         mProgressBar;
    private TextView            mTvDownloadPercentage;
    private TextView            mTvDescription;
    private View                vCancelRightLine;
    private View                vButtonTopLine;
    private LinearLayout        mLinearCancelDownload;
    private TextView            mTvUpdate;
    private TextView            mTvCancel;
    private TextView            mTvDownloadCancel;
    private TextView            mTvDownloadSize;
    private View                contentView;


    public UpdateDialog(Context context, UpdateListener updateListener) {
        this.mContext = context;
        this.mUpdateListener = updateListener;

    }

    /**
     * Order matters: setDialog must create the dialog before initView looks up views in it, and
     * those views must exist before setProgressBar and initClick use them. updateInfo is also
     * loaded before setProgress(0), which reads its file size.
     */
    public void initDialog() {
        contentView = ((LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_update_dialog, null);
        setDialog();
        initView();
        setProgressBar();
        initClick();
        updateInfo = UpdateInfoUtils.getUpdateInfo(mContext);
        // The cast unboxes the returned Object, so the value stored under this key must be a
        // Boolean.
        mandatoryUpdate = (boolean) SpUtil.getParam(mContext, SpConstant.MANDATORY_UPDATE, false);
        // Needs the stored UpdateInfo to have a body with a resource record; a missing level
        // throws here, before the dialog is shown.
        mTvDescription.setText(updateInfo.getBody().getResourceVersionInfo().getDescription());
        mTvCancel.setVisibility(mandatoryUpdate?View.GONE:View.VISIBLE);
        vCancelRightLine.setVisibility(mandatoryUpdate?View.GONE:View.VISIBLE);
        // setDialog has just created a new dialog, so this shows it on each initDialog call.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // Resets the bar, the percentage and the size text to zero, showing 0% and 0/total.
        setProgress(0);
    }


    private void setDialog() {
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(contentView);
        // 设置是否点击空白处dialog取消消失,点击拦截取消
        dialog.setCanceledOnTouchOutside(false);
        // Receives every key event. Back cancels the dialog and returns true so the system does
        // not also handle it; any other key returns false and passes through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    dialog.cancel();
                    if (null!=mUpdateListener) {
                        // With no listener the dialog only closes. With one, a mandatory update
                        // finishes all activities and otherwise setCancel is reported.
                        if (mandatoryUpdate) {
                            ActivityUtils.finishAllActivities(true);
                        } else {
                            mUpdateListener.setCancel();
                        }
                    }
                    return true;
                }else {
                    return false;
                }
            }
        });
    }

    private void initView() {
        mTvTitle = dialog.findViewById(R.id.tv_title);
        mLinearUpdate = dialog.findViewById(R.id.linear_update);
        mRelativeProgressBar = dialog.findViewById(R.id.rl_progressbar);
        mProgressBar = dialog.findViewById(R.id.progressBar1);
        mTvDownloadPercentage = dialog.findViewById(R.id.tv_download_percentage);
        mTvDescription = dialog.findViewById(R.id.tv_description);
        vCancelRightLine = dialog.findViewById(R.id.view_cancel_right_line);
        vButtonTopLine = dialog.findViewById(R.id.view_btn_top_line);
        mLinearCancelDownload = dialog.findViewById(R.id.linear_cancel_download);
        mTvUpdate = dialog.findViewById(R.id.tv_update);
        mTvCancel = dialog.findViewById(R.id.tv_cancel);
        mTvDownloadCancel = dialog.findViewById(R.id.tv_cancel_download);
        mTvDownloadSize = dialog.findViewById(R.id.tv_download_size);
        mTvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initClick() {
        // Starts the download through the listener, then swaps the prompt section for the progress
        // section. The divider and cancel-download row appear only for non-mandatory updates.
        mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!= mUpdateListener) {
                    mUpdateListener.setDownloadFile();
                }
                mTvTitle.setText("提示");
                mLinearUpdate.setVisibility(View.GONE);
                mRelativeProgressBar.setVisibility(View.VISIBLE);
                vButtonTopLine.setVisibility(mandatoryUpdate?View.GONE:View.VISIBLE);
                mLinearCancelDownload.setVisibility(mandatoryUpdate?View.GONE:View.VISIBLE);
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColseDialog();
            }
        });
        mTvDownloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColseDialog();
            }
        });
    }

    private void setProgressBar() {
        mProgressBar.setIndeterminate(false);//设置水平进度条,false

        mProgressBar.setMax(100);     //进行最大进度条的设置

        //设置默认进度条值为0
        mProgressBar.setProgress(0);
    }

    /**
     * Expects progress as a percentage from 0 to 100, matching the bar's max of 100. The size text
     * is total*progress/100 over the total in bytes: a 2,000,000-byte file at 37 shows
     * 740000/2000000.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mTvDownloadPercentage.setText(progress + "%");
        // Unboxing totalSize below requires fileSizeInByte to be set in the resource record.
        Integer totalSize = updateInfo.getBody().getResourceVersionInfo().getFileSizeInByte();
        H5FileUtils.byte2FitMemorySize(updateInfo.getBody().getResourceVersionInfo().getFileSizeInByte());
        // long arithmetic keeps large files from overflowing
        mTvDownloadSize.setText((long) totalSize * progress / 100 + "/" + totalSize);
    }

    /**
     * Closes the dialog without notifying the listener, and does nothing if it is not showing.
     */
    public void onError() {
        if (!isShowing()) {
            return;
        }
        this.dialog.dismiss();
    }


    /**
     * Closes the dialog and reports setCancel to the listener. Passing false means this path never
     * finishes activities, even for a mandatory update.
     */
    public void onDownloadComplate() {
        if (!isShowing()) {
            return;
        }
        this.dialog.dismiss();
        onCancelListener(false);
    }

    /**
     * Shared by both cancel buttons. It passes the mandatory flag on, so a mandatory cancel
     * finishes all activities.
     */
    private void onColseDialog() {
        if (!isShowing()) {
            return;
        }
        this.dialog.dismiss();
        onCancelListener(mandatoryUpdate);
    }

    /**
     * Closes the dialog and reports setCompleted. Unlike the other close paths, it never reaches
     * onCancelListener.
     */
    public void onComplete() {
        if (!isShowing()) {
            return;
        }
        this.dialog.dismiss();
        if (null!= mUpdateListener) {
            mUpdateListener.setCompleted();
        }
    }

    /**
     * Reads the dialog field directly, so it throws if initDialog has not run. Every close method
     * checks it first, which makes a second close a no-op.
     */
    public boolean isShowing() {
        if (this.dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Central cancel routing. Nothing happens without a listener; finish=true calls
     * ActivityUtils.finishAllActivities(true), and finish=false calls setCancel.
     */
    private void onCancelListener(boolean finish) {
        if (null != mUpdateListener) {
            if (finish) {
                ActivityUtils.finishAllActivities(true);
            } else {
                mUpdateListener.setCancel();
            }
        }
    }
}
