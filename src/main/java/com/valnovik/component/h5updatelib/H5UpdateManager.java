/*
 * Drives an update of locally stored H5 resources: it parses a JSON update description, downloads
 * the resource archive, checks its MD5, and passes it to ZipUtils now or later depending on silent
 * mode, update timing and install mode. A lazily created singleton holds the context, the parsed
 * info and the current dialog as shared state, so init must run before initResrouceUpdate, and
 * initUpdateListener must run earlier still for errors to reach the caller. Download events arrive
 * at mIFileDownloadListener, while dialog, unzip and error events pass through a wrapping
 * UpdateListener that forwards them to the caller's listener. Deferred installs are flagged
 * through UpdateInfoUtils and acted on at the next start-up or when the app moves to the
 * background.
 */
package com.valnovik.component.h5updatelib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.valnovik.component.h5updatelib.bean.UpdateInfo;
import com.valnovik.component.h5updatelib.dialog.UpdateDialog;
import com.valnovik.component.h5updatelib.dialog.UpdateErrorDialog;
import com.valnovik.component.h5updatelib.listener.IFileDownloadListener;
import com.valnovik.component.h5updatelib.listener.UpdateListener;
import com.valnovik.component.h5updatelib.util.FileDownloadUtils;
import com.valnovik.component.h5updatelib.util.H5FileUtils;
import com.valnovik.component.h5updatelib.util.Md5Utils;
import com.valnovik.component.h5updatelib.util.UpdateInfoUtils;
import com.valnovik.component.h5updatelib.util.ZipUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Objects;

public class H5UpdateManager {
    private String TAG = "H5UpdateManager";
    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile H5UpdateManager h5UpdateManager;
    private static H5FilePath h5FilePath;// h5资源类
    private boolean isInit;
    /**
     * Parsed update description; replaced by each initResrouceUpdate call and reloaded from
     * UpdateInfoUtils when the app goes to the background.
     */
    private UpdateInfo mUpdateInfo;
    private UpdateDialog myUpdateDialog;
    private UpdateListener updateListener;
    /**
     * Wrapper built by setUpdateListener; stays null until initUpdateListener is called, and every
     * call site checks for that.
     */
    private UpdateListener mUpdateListener;
    /**
     * Raw JSON kept so the retry button in the error dialog can run initResrouceUpdate again with
     * the same input.
     */
    private String mUpdateGson;
    /**
     * Error dialog currently shown, referenced by its own click and key handlers so they can close
     * it.
     */
    private Dialog dialog;

    private H5UpdateManager() {

    }

    /*
     初始化更新监听
      */
    public H5UpdateManager initUpdateListener(UpdateListener updateListener) {
        setUpdateListener(updateListener);
        // Returns the shared instance so configuration calls can be chained.
        return h5UpdateManager;
    }

    private void setUpdateListener(UpdateListener updateListener) {
        // The wrapper turns internal events into calls on the caller's listener and adds the
        // library's own reactions, such as starting a download or pausing all downloads.
        mUpdateListener = new UpdateListener() {
            @Override
            protected void onDownloadFile() {
                super.onDownloadFile();
                // The dialog is given this wrapper, so this override is how a dialog-driven update
                // starts downloading.
                downloadFile();
            }

            @Override
            protected void onProgress(int value, int soFarBytes, int totalBytes) {
                super.onProgress(value, soFarBytes, totalBytes);
                if (updateListener != null)
                    updateListener.setProgress(value, soFarBytes, totalBytes);

            }

            @Override
            protected void onCompleted() {
                if (updateListener != null)
                    updateListener.setCompleted();
            }

            @Override
            protected void onUnZipCompleted(String key, String unZipFilePath) {
                super.onUnZipCompleted(key, unZipFilePath);
                // The archive sits next to the unpacked directory with a ".zip" suffix and is
                // removed once unpacking is done; the new version code is then recorded as
                // installed.
                H5FileUtils.deleteFile(unZipFilePath + ".zip");
                UpdateInfoUtils.setUpdateComplete(mContext, mUpdateInfo.getBody().getResourceVersionInfo().getVersionCode());
                if (myUpdateDialog != null) {
                    myUpdateDialog.onComplete();
                } else {
                    // Without a dialog (silent or deferred installs), completion goes straight to
                    // the caller's listener.
                    onCompleted();
                }

            }

            @Override
            protected void onError(H5UpdateError errorType, String msg) {
                onUpdateError();
                // Errors go to the caller when the update is silent or not a download failure;
                // only a download failure in dialog mode opens the retry dialog.
                if (UpdateInfoUtils.getSilentUpdateType(mContext) || errorType != H5UpdateError.DOWNLOAD_ERROR) {
                    if (updateListener != null) {
                        updateListener.setError(errorType, msg);
                    }
                } else {
                    showErrorDialog("\u4e0b\u8f7d\u8d44\u6e90\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u548c\u78c1\u76d8\u7a7a\u95f4");
                }
            }

            @Override
            protected void onCancel() {
                super.onCancel();
                if (updateListener != null) {
                    updateListener.setCancel();
                }
                // Cancelling also pauses every task in FileDownloader, not only this update's
                // download.
                onPauseDownload();
            }
        };
    }


    public static H5UpdateManager getInstance() {
        // First check skips locking once the instance exists; the second, inside the lock, stops
        // two threads from both creating it.
        if (h5UpdateManager == null) {
            synchronized (H5UpdateManager.class) {
                if (h5UpdateManager == null) {
                    h5UpdateManager = new H5UpdateManager();
                }
            }
        }
        return h5UpdateManager;
    }

    public void init(Application context) {
        // Clears the background flag at start so a stale value from an earlier run is not acted
        // on.
        if (context != null)
            UpdateInfoUtils.setApplyInBackGround(context, false);
        registerActivityListener();
        // FileDownloader must be set up before downloadFile is reached through initResrouceUpdate.
        initFileDownloader(context);
        isInit = true;
    }

    private void registerActivityListener() {
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                setApplyInBackGround(activity, false);
            }

            @Override
            public void onBackground(Activity activity) {
                setApplyInBackGround(activity, true);
            }
        });
    }

    /**
     * 初始化资源更新
     *
     * @param updateTiming : 更新时机 1：启动更新 2：回到首页
     */
    public void initResrouceUpdate(Context context, String updateGson, String updateTiming) {
        mContext = context;
        // Calls made before init are rejected with INIT_ERROR and nothing else happens.
        if (!isInit) {
            Log.e(TAG, "\u672a\u521d\u59cb\u5316init\u65b9\u6cd5\u6ce8\u518c\uff01\uff01\uff01");
            if (mUpdateListener != null)
                mUpdateListener.setError(H5UpdateError.INIT_ERROR, "\u672a\u521d\u59cb\u5316init\u65b9\u6cd5\u6ce8\u518c\uff01\uff01\uff01");
            return;
        }
        try {
            mUpdateGson = updateGson;
            // A parse failure reports INFO_ERROR with the exception message and stops before any
            // state beyond mUpdateGson and mUpdateInfo changes.
            mUpdateInfo = GsonUtils.fromJson(updateGson, UpdateInfo.class);
        } catch (Exception e) {
            if (mUpdateListener != null)
                mUpdateListener.setError(H5UpdateError.INFO_ERROR, e.getMessage());
            return;
        }
        UpdateInfoUtils.setUpdateTiming(mContext, updateTiming);
        // A dialog left over from an earlier call is told of an error before a new update begins.
        if (myUpdateDialog != null)
            onUpdateError();
        //如果不是空的
        if (mUpdateInfo != null && mUpdateInfo.getBody() != null && mUpdateInfo.getBody().getResourceVersionInfo() != null) {
            //是否有等待下次启动安装的同版本资源
            UpdateInfo updateInfo = UpdateInfoUtils.getUpdateInfo(mContext);
            // At start-up, if a download was deferred with the next-install flag and its version
            // code matches the new description, the stored package is unpacked straight away
            // instead of being downloaded again.
            if (updateInfo != null &&
                    UpdateInfoUtils.getUpdateTiming(mContext).equals(H5UpdateTiming.START_UP) &&
                    UpdateInfoUtils.getNextInstall(mContext)) {
                if (Objects.equals(mUpdateInfo.getBody().getResourceVersionInfo().getVersionCode(),
                        updateInfo.getBody().getResourceVersionInfo().getVersionCode())) {
                    ZipUtils.checkZipFile(mContext, updateInfo, mUpdateListener);
                    return;
                }
            }
            UpdateInfoUtils.setUpdateIdentity(mContext, mUpdateInfo);
            if (UpdateInfoUtils.getSilentUpdateType(mContext)) {//静默更新，直接下载
                downloadFile();
            } else {
                dialogDownloadFile();
            }
        } else {
            if (mUpdateListener != null) {
                // A description with no body or version info counts as nothing to update and is
                // reported as completed.
                mUpdateListener.setCompleted();
            }
        }
    }

    private void setApplyInBackGround(Context context, boolean isBackGround) {
        UpdateInfoUtils.setApplyInBackGround(context, isBackGround);
        // Beyond storing the flag, the rest only acts once the singleton exists.
        if (h5UpdateManager == null) {
            return;
        }
        if (isBackGround) {
            // Going to the background reloads the stored info and unpacks a package that was
            // downloaded with install mode "02" while the app was in the foreground.
            mUpdateInfo = UpdateInfoUtils.getUpdateInfo(context);
            if (UpdateInfoUtils.getBackInstall(context)) {
                ZipUtils.checkZipFile(context, UpdateInfoUtils.getUpdateInfo(context), mUpdateListener);
            }
        }
    }

    private void downloadFile() {
        // Needs mUpdateInfo with body and version info; download events go to
        // mIFileDownloadListener.
        FileDownloadUtils.downloadFile(mContext,
                mUpdateInfo.getBody().getResourceVersionInfo(),
                H5FilePath.getLocalStorageResourcePath(mContext),
                mIFileDownloadListener);
    }

    private void dialogDownloadFile() {
        // A new dialog is built on each non-silent update; the field keeps the latest for
        // progress, completion and error calls.
        myUpdateDialog = new UpdateDialog(mContext, mUpdateListener);
        myUpdateDialog.initDialog();

    }

    /**
     * 获取资源版本号
     */
    public int getResourceVersion(Context context) {
        return UpdateInfoUtils.getResourceVersion(context);
    }

    /**
     * 设置资源版本号
     */
    private void setResourceVersion(Context context, int versionCode) {
        UpdateInfoUtils.setResourceVersion(context, versionCode);
    }

    /**
     * 更新前是否进行弹窗提示
     *
     * @param context
     * @return true 不进行弹窗提示直接更新，false 弹窗提示
     */
    public boolean getSilentUpdateType(Context context) {
        return UpdateInfoUtils.getSilentUpdateType(context);
    }

    /**
     * 更新后将本地资源的版本号重新设置
     */
    private void setUpdateComplete(Context context, int versionCode) {
        UpdateInfoUtils.setUpdateComplete(context, versionCode);
    }

    /**
     * 获取更新时机
     */
    private Object getUpdateTiming(Context context) {
        return UpdateInfoUtils.getUpdateTiming(context);
    }

    /**
     * 通知更新弹窗发生错误
     */
    private void onUpdateError() {
        if (myUpdateDialog != null)
            myUpdateDialog.onError();
    }

    /**
     * Called from init; downloads fail if this setup has not run.
     */
    private void initFileDownloader(Context context) {
        FileDownloader.setup(context);
    }

    private IFileDownloadListener mIFileDownloadListener = new IFileDownloadListener() {
        @Override
        public void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (myUpdateDialog != null)
                myUpdateDialog.setProgress(0);
        }

        @Override
        public void onProgress(UpdateInfo.BodyBean.ResourceVersionInfoBean ResourceVersionInfo, BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // When the server gives no total size, the expected size from the update description
            // is used instead.
            if (totalBytes <= 0) totalBytes = ResourceVersionInfo.getFileSizeInByte();
            float percent = soFarBytes * 100f / totalBytes;
            BigDecimal bigDecimal = new BigDecimal(percent);
            // Percent is rounded half-up to two decimals and then cut to an int: 512 of 2048 bytes
            // gives 25.00, so 25; 99.996 rounds to 100.00, so 100, but 99.5 gives 99.
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            double mProgress = bigDecimal.doubleValue();
            if (myUpdateDialog != null)
                myUpdateDialog.setProgress((int) mProgress);
            if (mUpdateListener != null)
                mUpdateListener.setProgress((int) mProgress, soFarBytes, totalBytes);
        }

        @Override
        public void onCompleted(BaseDownloadTask task, String absolutePath) {
            if (myUpdateDialog != null)
                myUpdateDialog.setProgress(100);
            UpdateInfo.BodyBean.ResourceVersionInfoBean ResourceVersionInfo = mUpdateInfo.getBody().getResourceVersionInfo();
            // A failed checksum reports MD5_ERROR and stops before the file path is saved or
            // anything is unpacked.
            if (!Md5Utils.checkMd5(new File(absolutePath),
                    ResourceVersionInfo.getMd5())) {//如果md5校验不对
                if (mUpdateListener != null) {
                    mUpdateListener.setError(H5UpdateError.MD5_ERROR, "Md5\u6821\u9a8c\u9519\u8bef\uff01\uff01\uff01");
                }
                return;
            }
            UpdateInfoUtils.setDownloadFilePath(mContext, absolutePath);
            String installMode = UpdateInfoUtils.getInstallMode(mContext);
            boolean silentUpdateType = UpdateInfoUtils.getSilentUpdateType(mContext);
            String updateTiming = UpdateInfoUtils.getUpdateTiming(mContext);
            //如果是静默更新且更新时机不是回到首页，或者静默启动时
            if ((silentUpdateType && !updateTiming.equals(H5UpdateTiming.RETURN_PAGE))
                    || (silentUpdateType && updateTiming.equals(H5UpdateTiming.START_UP))) {
                // Mode "01" only sets the next-install flag, which initResrouceUpdate checks at
                // the next start-up.
                if ("01".equals(installMode)) {
                    UpdateInfoUtils.setNextInstall(mContext, true);
                }
                // Mode "02" unpacks now if the app is already in the background; otherwise the
                // back-install flag makes setApplyInBackGround unpack it later. Other modes leave
                // the file unpacked.
                if ("02".equals(installMode)) {
                    if (UpdateInfoUtils.getApplyInBackGround(mContext)) {
                        ZipUtils.checkZipFile(mContext, mUpdateInfo, mUpdateListener);
                    } else {
                        UpdateInfoUtils.setBackInstall(mContext, true);
                    }
                }
            } else {
                // Dialog-driven and return-to-page updates unpack right after download.
                ZipUtils.checkZipFile(mContext, mUpdateInfo, mUpdateListener);
            }
        }

        @Override
        public void onPaused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.e(TAG, "paused: ");
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {
            Log.e(TAG, "error: " + e.getMessage());
            if (mUpdateListener != null) {
                // Forwarded as DOWNLOAD_ERROR, which in dialog mode makes the wrapper show the
                // retry dialog.
                mUpdateListener.setError(H5UpdateError.DOWNLOAD_ERROR, e.getMessage());
            }
        }

        @Override
        public void onWarn(BaseDownloadTask task) {
            Log.e(TAG, "onWarn: " + task.toString());
            if (mUpdateListener != null) {
                mUpdateListener.setDownloadWarn(task.toString());
            }
        }
    };

    /**
     * 暂停所有下载
     */
    private void onPauseDownload() {
        // Pauses every FileDownloader task in the process.
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * 显示更新错误弹窗
     */
    private void showErrorDialog(String errMsg) {
        UpdateErrorDialog updateErrorDialog = new UpdateErrorDialog(mContext, mUpdateInfo, errMsg);
        dialog = updateErrorDialog.getDialog();
        updateErrorDialog.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateListener != null)
                    mUpdateListener.setCancel();
                dialog.cancel();
            }
        });
        updateErrorDialog.tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole flow again from the saved JSON with the stored timing, so
                // parsing and the deferred-install check happen again.
                initResrouceUpdate(mContext, mUpdateGson, UpdateInfoUtils.getUpdateTiming(mContext));
                dialog.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    H5UpdateManager.this.dialog.cancel();
                    // For a mandatory update, backing out of the error dialog closes all
                    // activities; otherwise it is treated as a cancel.
                    if (mUpdateInfo.getBody().getResourceVersionInfo().getMandatory()) {
                        ActivityUtils.finishAllActivities(true);
                    } else {
                        if (mUpdateListener != null)
                            mUpdateListener.setCancel();
                    }
                    // Returning true consumes the back key so the dialog's default back handling
                    // does not also run.
                    return true;
                }
                return false; // 默认返回 false
            }
        });
    }


}
