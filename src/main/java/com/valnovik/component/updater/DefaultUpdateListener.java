/*
 * Drives the update user interface for an updater. Each step callback is answered with a dialog, a
 * notification update or an immediate go-ahead, and most steps resume the updater by calling
 * continueExecute on the Continuation they receive. Builder-style setters choose silent download,
 * silent update and notification display before the updater runs. Shared helpers stop the system
 * from cancelling each dialog, add a cancel path only for optional updates, and send the back key
 * through cancel. Every callback checks that the activity is still alive before it builds a
 * dialog.
 */
package com.valnovik.component.updater;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;

public class DefaultUpdateListener<T extends IUpdateInfo> implements IUpdateListener<T> {


    private final Activity activity;
    /**
     * Created lazily by the first progress callback and reused for later ones. Other steps dismiss
     * it when they take over the screen.
     */
    private ProgressDialog progress;

    private boolean isSilentDownload = false;
    private boolean isSilentUpdate = false;
    private boolean showDownloadNotice = false;

    /**
     * Only setShowDownloadNotice assigns this, so it stays null until that method is called.
     */
    DownloadNotification downloadNotification;

    public DefaultUpdateListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * 是否静默下载 不需要提示用户获取下载进度
     */
    public DefaultUpdateListener setSilentDownload(boolean silentDownload) {
        isSilentDownload = silentDownload;
        return this;
    }

    /**
     * 静默更新，不需要用户的交互，下载安装包后自动安装
     */
    public DefaultUpdateListener setSilentUpdate(boolean silentUpdate) {
        isSilentUpdate = silentUpdate;
        return this;
    }

    /**
     * 是否显示下载通知
     */
    public DefaultUpdateListener setShowDownloadNotice(boolean showDownloadNotice) {
        this.showDownloadNotice = showDownloadNotice;
        // A new notification helper is created on every call, even when false is passed. The flag
        // alone decides whether the helper is used.
        downloadNotification = new DownloadNotification(activity);
        return this;
    }

    @Override
    public void onFailure(IUpdater<T> updater, int step, Exception e, final RetryHandler retryHandler) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (showDownloadNotice && downloadNotification != null) {
            downloadNotification.finishNotification(activity);
        }
        // Silent updates stop here once the notification is closed, so failures produce no dialog.
        if (isSilentUpdate) {
            return;
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // A failure while fetching update info cancels the updater without offering a retry.
        if (step == DefaultUpdater2.STEP_FETCH_UPDATE_INFO) {
            updater.cancel();
            return;
        }
        String message = e.getMessage();
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("重试", (dialog, which) -> retryHandler.retry())
                .create();
        // The retry dialog follows the same cancel rules as every other dialog, with a cancel path
        // only for optional updates.
        setDialogCancelable(updater, alertDialog);
        listenDialogKeyBack(updater, alertDialog);
        alertDialog.show();
    }

    @Override
    public void onNoNeedUpdate() {
        //当不需要更新的时候会回调这里
    }

    @Override
    public void onDownloadApk(IUpdater<T> updater, boolean hasBreakPoint, final Continuation continuation) {
        // Silent updates approve the download at once, before the activity check, because no
        // dialog is needed.
        if (isSilentUpdate) {
            continuation.continueExecute();
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        T updateInfo = updater.getUpdateInfo();

        Dialog dialog;
        // hasBreakPoint selects the resume dialog. Otherwise a new-version dialog shows the update
        // description and starts the download from its positive button.
        if (hasBreakPoint) {
            ContinueUpdateDialog continueUpdateDialog = new ContinueUpdateDialog(activity);
            // A forced update loses the cancel button, leaving confirm as the only choice; the
            // back key then closes all activities.
            if (updateInfo.isForceUpdate()) {
                continueUpdateDialog.hideCancleBtnView();
            }
            continueUpdateDialog.setMessage(activity.getString(R.string.wait_update));
            continueUpdateDialog.setBtnConfirm(activity.getString(R.string.continue_update));
            continueUpdateDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        continuation.continueExecute();
                    } else {
                        updater.cancel();
                        onNoNeedUpdate();
                    }
                }
            });
            dialog = continueUpdateDialog.getDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(updateInfo.getDesc())
                    .setPositiveButton("立即更新", (dialogInterface, i) -> continuation.continueExecute());
            dialog = builder.create();
        }

        // For the resume dialog, setDialogCancelable only adds the cancel listener, because a
        // plain Dialog is neither AlertDialog type.
        setDialogCancelable(updater, dialog);
        listenDialogKeyBack(updater, dialog);
        dialog.show();
    }

    @Override
    public void onDownloadComplete(IUpdater<T> updater, boolean downloadedPast, final Continuation continuation) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // When downloadedPast is true, the user confirms installation through a dialog. Otherwise
        // the notification closes and the updater continues without asking.
        if (downloadedPast) {
            ContinueUpdateDialog continueUpdateDialog = new ContinueUpdateDialog(activity);
            if (updater.getUpdateInfo().isForceUpdate()) {
                continueUpdateDialog.hideCancleBtnView();
            }
            continueUpdateDialog.setMessage(activity.getString(R.string.wait_install));
            continueUpdateDialog.setBtnConfirm(activity.getString(R.string.install_now));
            continueUpdateDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        continuation.continueExecute();
                    } else {
                        updater.cancel();
                        onNoNeedUpdate();
                    }
                }
            });
            Dialog dialog = continueUpdateDialog.getDialog();
            setDialogCancelable(updater, dialog);
            listenDialogKeyBack(updater, dialog);
            dialog.show();
        } else {
            if (showDownloadNotice && downloadNotification != null) {
                downloadNotification.finishNotification(activity);
            }
            continuation.continueExecute();
        }
    }

    @Override
    public void onDownloadProgress(IUpdater<T> updater, long currentOffset, long totalLength) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // In the silent modes, progress goes only to the notification, if one is enabled, and no
        // dialog appears.
        if (isSilentDownload || isSilentUpdate) {
            if (showDownloadNotice && downloadNotification != null) {
                downloadNotification.setNotificationProgress(currentOffset, totalLength);
            }
            return;
        }
        // The first callback only creates and shows the dialog, so its bar stays at 0 until the
        // next call sets a value.
        if (progress == null) {
            progress = new ProgressDialog(activity);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setProgressNumberFormat("");
            progress.setTitle("提示");
            progress.setMessage("正在下载安装包");
            progress.setMax(100);
            // ProgressDialog is an android.app.AlertDialog, so optional updates also get a cancel
            // button here.
            setDialogCancelable(updater, progress);
            listenDialogKeyBack(updater, progress);
            progress.show();
        } else {
            if (!progress.isShowing()) {
                progress.show();
            }
            // A total of zero or less means the length is unknown, so the bar is left unchanged
            // instead of dividing by it. For example, 512 of 2048 bytes gives 0.25 × 100, shown as
            // 25.
            if (totalLength > 0) {
                progress.setProgress((int) ((currentOffset * 1.0 / totalLength) * 100.0));
            }
        }
    }

    @Override
    public void onCanceled(IUpdater<T> updater) {
        //用户取消了该应用的版本更新
        if (showDownloadNotice && downloadNotification != null) {
            downloadNotification.finishNotification(activity);
        }
    }

    @Override
    public void onRequestManageAppUnknownSource(IUpdater<T> updater, final Continuation continuation) {
        // The permission dialog has no negative action of its own: its positive button continues,
        // and cancelling follows the shared rules.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("版本更新需要打开未知来源权限")
                .setPositiveButton("确定", (dialog, which) -> continuation.continueExecute())
                .create();
        setDialogCancelable(updater, alertDialog);
        listenDialogKeyBack(updater, alertDialog);
        alertDialog.show();
    }


    /**
     * setCancelable(false) stops the system from cancelling on back or an outside touch. For
     * optional updates, both a cancel listener and, on either AlertDialog type, a negative button
     * cancel the updater and call onNoNeedUpdate.
     */
    private void setDialogCancelable(final IUpdater<T> updater, Dialog progress) {
        T updateInfo = updater.getUpdateInfo();
        progress.setCancelable(false);
        if (!updateInfo.isForceUpdate()) {
            if (progress instanceof AlertDialog) {
                ((AlertDialog) progress).setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
                    updater.cancel();
                    onNoNeedUpdate();
                });
            } else if (progress instanceof android.app.AlertDialog) {
                ((android.app.AlertDialog) progress).setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
                    updater.cancel();
                    onNoNeedUpdate();
                });
            }
            progress.setOnCancelListener(dialog -> {
                updater.cancel();
                onNoNeedUpdate();
            });
        }
    }

    /**
     * The key listener sees back presses before the dialog's own handling and consumes them.
     * Calling cancel then triggers the listener set by setDialogCancelable when the update is
     * optional.
     */
    private void listenDialogKeyBack(final IUpdater<T> updater, Dialog alertDialog) {
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                T updateInfo = updater.getUpdateInfo();
                dialog.cancel();
                if (updateInfo.isForceUpdate()) {
                    // 强制更新，那么强制关闭所有的activity
                    ActivityUtils.finishAllActivities(true);
                }
                return true;
            }
            return false;
        });
    }


}
