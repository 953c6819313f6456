/*
 * Reacts to each stage of an update run (ask, download, progress, complete, fail, cancel, install
 * permission) by showing dialogs on one activity or progress in a notification. Forced updates get
 * blocking dialogs, and backing out of them finishes every activity. Optional updates download
 * with notification progress and can be dismissed, which cancels the updater. Most callbacks drive
 * the run forward through the Continuation they receive, or stop it with updater.cancel(). The
 * progress dialog and the cancel-download flag are kept across calls, and an optional
 * CustomUpdateListener is told when an update starts or is cancelled.
 */
package com.valnovik.component.updater.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.valnovik.component.updater.Continuation;
import com.valnovik.component.updater.ContinueUpdateDialog;
import com.valnovik.component.updater.DefaultUpdater2;
import com.valnovik.component.updater.IUpdateInfo;
import com.valnovik.component.updater.IUpdateListener;
import com.valnovik.component.updater.IUpdater;
import com.valnovik.component.updater.R;
import com.valnovik.component.updater.RetryHandler;
import com.valnovik.component.updater.dialog.DownloadFailDialog;
import com.valnovik.component.updater.dialog.DownloadProgressDialog;
import com.valnovik.component.updater.dialog.UpdateDialog;

public class CustomUpdater implements IUpdateListener<IUpdateInfo> {
    private CustomUpdateListener mAppUpdateListener;
    /**
     * Set once the user cancels from the progress dialog. Progress callbacks that arrive after
     * that are ignored, so they cannot build or reopen the dialog.
     */
    private boolean isCancelDownload = false;
    private final Activity activity;
    /**
     * Built on the first forced-update progress callback and reused afterwards. The failure and
     * completion callbacks dismiss it.
     */
    private Dialog progress;
    private DownloadProgressDialog downloadProgressDialog;

    public CustomUpdater(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoNeedUpdate() {

    }

    public void setUpdateListener(CustomUpdateListener mAppUpdateListener) {
        this.mAppUpdateListener = mAppUpdateListener;
    }

    /**
     * The activity check comes first because a dialog cannot be attached to a finishing or
     * destroyed window. The notification and progress dialog are cleared before deciding whether
     * to show anything.
     */
    @Override
    public void onFailure(IUpdater<IUpdateInfo> updater,
                          int step,
                          Exception e,
                          RetryHandler retryHandler) {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed()) {
            return;
        }
        CustomNotificationManager.getInstance().finishNotification(activity);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // A failure while fetching update info ends the run without any message.
        if (step == DefaultUpdater2.STEP_FETCH_UPDATE_INFO) {
            updater.cancel();
            return;
        }
        // An optional update that fails while downloading is also dropped silently. A forced
        // update, or a failure at any other step, falls through to the retry dialog.
        if (!updater.getUpdateInfo().isForceUpdate()) {
            if (step == DefaultUpdater2.STEP_DOWNLOAD_APK) {
                updater.cancel();
                return;
            }
        }
        String message = e.getMessage();
        DownloadFailDialog downloadFailDialog = new DownloadFailDialog(activity, updater.getUpdateInfo(), message);
        Dialog dialog = downloadFailDialog.getDialog();
        // Retry hands control back to the updater's retry handler, while Cancel stops the run.
        // Both also close the dialog.
        downloadFailDialog.tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryHandler.retry();
                dialog.dismiss();
            }
        });
        downloadFailDialog.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updater.cancel();
                dialog.dismiss();
            }
        });
        listenDialogKeyBack(updater, dialog);
    }

    /**
     * Calls the listener's onUpdate before choosing a path, so the app learns about forced and
     * optional updates alike.
     */
    @Override
    public void onDownloadApk(IUpdater<IUpdateInfo> updater,
                              boolean downloadedPast,
                              Continuation continuation) {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed()) {
            return;
        }
        IUpdateInfo appUpdateInfo = updater.getUpdateInfo();
        if (mAppUpdateListener != null) {
            mAppUpdateListener.onUpdate(appUpdateInfo.isForceUpdate());
        }
        // An optional update starts downloading at once with no prompt, and its progress then
        // appears as a notification.
        if (!appUpdateInfo.isForceUpdate()) {
            continuation.continueExecute();
            return;
        }
        Dialog finalAlertDialog;
        // downloadedPast selects a "continue update" prompt, whose positive button resumes the run
        // and whose other button cancels it. Otherwise the full update dialog is used, with its
        // own update and cancel views.
        if (downloadedPast) {
            ContinueUpdateDialog continueUpdateDialog = new ContinueUpdateDialog(this.activity);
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
            finalAlertDialog = continueUpdateDialog.getDialog();
            finalAlertDialog.show();
        } else {
            UpdateDialog updateDialog = new UpdateDialog(this.activity, appUpdateInfo);
            finalAlertDialog = updateDialog.getDialog();
            updateDialog.mTvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    continuation.continueExecute();
                    finalAlertDialog.dismiss();
                }
            });

            updateDialog.mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updater.cancel();
                    finalAlertDialog.dismiss();
                }
            });
        }
        // Back-key handling is added to whichever dialog was built. For this forced path, pressing
        // back finishes every activity.
        listenDialogKeyBack(updater, finalAlertDialog);
    }

    /**
     * Dismisses the forced-update progress dialog, since the download has ended.
     */
    @Override
    public void onDownloadComplete(IUpdater<IUpdateInfo> updater,
                                   boolean forInstallation,
                                   Continuation continuation) {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed()) {
            return;
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        IUpdateInfo appUpdateInfo = updater.getUpdateInfo();
        Log.d("onDownloadComplete", "onDownloadComplete: " + forInstallation);
        // When the completed file is meant for installation, every update, forced or optional,
        // gets an install prompt whose positive button continues the run.
        if (forInstallation) {
            //进行安装
            ContinueUpdateDialog continueUpdateDialog = new ContinueUpdateDialog(this.activity);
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
            Dialog finalAlertDialog = continueUpdateDialog.getDialog();
            setDialogCancelable(updater, finalAlertDialog);
            listenDialogKeyBack(updater, finalAlertDialog);
            finalAlertDialog.show();
        } else {
            // A forced update whose download ended without the install flag continues straight on.
            // An optional one clears the progress notification and asks before continuing.
            if (appUpdateInfo.isForceUpdate()) {
                continuation.continueExecute();
            } else {
                CustomNotificationManager.getInstance().finishNotification(activity);
                ContinueUpdateDialog continueUpdateDialog = new ContinueUpdateDialog(this.activity);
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
                Dialog finalAlertDialog = continueUpdateDialog.getDialog();
                // Cancel handling is set before the back-key listener. For an optional update this
                // adds a cancel button and a cancel listener, and for a forced one it makes the
                // dialog non-cancelable.
                setDialogCancelable(updater, finalAlertDialog);
                listenDialogKeyBack(updater, finalAlertDialog);
                finalAlertDialog.show();
            }
        }
    }

    @Override
    public void onDownloadProgress(IUpdater<IUpdateInfo> updater,
                                   long currentOffset,
                                   long totalLength) {
        // Checked before the activity so that progress still arriving after a user cancel is
        // dropped at once.
        if (isCancelDownload) {
            return;
        }
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed()) {
            return;
        }
        // A length of zero or less is replaced by the file size from the update info.
        if (totalLength <= 0) {
            totalLength = updater.getUpdateInfo().getFileSize();
        }
        // Optional updates report progress through the notification only, passing the byte counts
        // cast to int.
        if (!updater.getUpdateInfo().isForceUpdate()) {
            CustomNotificationManager.getInstance().setNotificationProgress(activity, (int) currentOffset, (int) totalLength);
            return;
        }
        // The first forced-update call only builds the dialog and wires its cancel view and back
        // key. Showing it and setting the percentage happen on the calls that follow.
        if (progress == null) {
            downloadProgressDialog = new DownloadProgressDialog(activity, updater.getUpdateInfo());
            progress = downloadProgressDialog.getDialog();
            downloadProgressDialog.mTvCancelDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isCancelDownload = true;
                    progress.dismiss();
                    updater.cancel();
                }
            });
            listenDialogKeyBack(updater, progress);
        } else {
            if (!progress.isShowing()) {
                progress.show();
            }
            if (totalLength <= 0) {
                totalLength = updater.getUpdateInfo().getFileSize();
            }
            // The percentage is computed in double and then truncated. For example, 2500 of 10000
            // bytes gives 25, and 9999 of 10000 gives 99. A length that is still zero or less
            // skips the update and avoids dividing by zero.
            if (totalLength > 0) {
                downloadProgressDialog.setProgress((int) ((currentOffset * 1.00d) / totalLength * 100));
            }
            Log.e("appUpdater", "onDownloadProgress: " + currentOffset + "   totallength：" + totalLength);
        }
    }

    /**
     * Only forwards the cancel to the app's listener, which may be null. Any dialogs or
     * notifications are left as they are.
     */
    @Override
    public void onCanceled(IUpdater<IUpdateInfo> updater) {
        Log.e("TAG", "onCanceled: " + updater.getUpdateInfo().toString());
        if (mAppUpdateListener != null) {
            mAppUpdateListener.onCancel();
        }
    }

    /**
     * The positive button lets the run continue toward the install-permission step.
     */
    @Override
    public void onRequestManageAppUnknownSource(IUpdater<IUpdateInfo> updater,
                                                final Continuation continuation) {
        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("版本更新需要打开未知来源权限")
                .setPositiveButton("确定", (dialogInterface, which) -> continuation.continueExecute())
                .create();
        // For an optional update this adds a negative button that cancels the run. For a forced
        // one the dialog cannot be dismissed by a cancel.
        setDialogCancelable(updater, dialog);
        listenDialogKeyBack(updater, dialog);
        dialog.show();

    }

    /**
     * Forced updates only turn off cancelling. For optional ones, a Cancel button is added to both
     * the androidx and framework AlertDialog types, and any other Dialog gets just the cancel
     * listener. The buttons must be set before the dialog is shown, which is why callers run this
     * first.
     */
    private void setDialogCancelable(final IUpdater<IUpdateInfo> updater,
                                     Dialog alertDialog) {
        if (updater.getUpdateInfo().isForceUpdate()) {
            alertDialog.setCancelable(false);
        } else {
            if (alertDialog instanceof AlertDialog) {
                ((AlertDialog) alertDialog).setButton(AlertDialog.BUTTON_NEGATIVE,
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                updater.cancel();
                            }
                        });
            } else if (alertDialog instanceof android.app.AlertDialog) {
                ((android.app.AlertDialog) alertDialog).setButton(DialogInterface.BUTTON_NEGATIVE,
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                updater.cancel();
                            }
                        });
            }
            // Cancelling the dialog by back press or an outside touch also cancels the updater.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    updater.cancel();
                }
            });
        }
    }

    /**
     * Returning true consumes the back key, so the dialog's own back handling never runs. The
     * dialog is cancelled even when it was made non-cancelable, and a forced update then finishes
     * every activity, while an optional one cancels the updater. Any other key returns false and
     * follows the normal dialog handling.
     */
    private void listenDialogKeyBack(final IUpdater<IUpdateInfo> updater,
                                     Dialog alertDialog) {
        alertDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                IUpdateInfo appUpdateInfo = updater.getUpdateInfo();
                dialogInterface.cancel();
                if (appUpdateInfo.isForceUpdate()) {
                    ActivityUtils.finishAllActivities(true);
                } else {
                    updater.cancel();
                }
                return true;
            }
            return false;
        });
    }
}
