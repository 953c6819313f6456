/*
 * Runs an in-app update on its own background thread: it gets update info (from a fetcher when
 * none was supplied), checks whether the package is already downloaded, downloads it with
 * FileDownloader, and then installs it through a transparent helper activity. Each step is a
 * message to a static handler bound to the "update" HandlerThread, while most listener callbacks
 * are posted to the main looper. After such a callback the update thread waits on a Continuation
 * or RetryHandler, so the listener decides when the flow moves on or repeats. The helper activity
 * reports back through the same static handler when the user returns from the installer or the
 * settings screen. Calling cancel tears down the thread, pending callbacks, the helper activity
 * and the handler.
 */
package com.valnovik.component.updater;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;

/**
 * Each instance keeps its own thread, listener and info, but the handler that routes work is
 * static, so only the most recently executed instance receives step messages.
 */
public class Updater<T extends IUpdateInfo> implements IUpdater<T> {

    private static final String TAG = "Updater";
    /**
     * 执行检更新
     */
    private static final int MSG_EXECUTE_UPDATE = 1;
    /**
     * 下载安装包
     */
    private static final int MSG_DOWNLOAD_APK = 2;
    /**
     * 下载安装包完成
     */
    private static final int MSG_DOWNLOAD_FINISH = 3;
    /**
     * 重新触发安装
     */
    private static final int MSG_CHECK_INSTALL = 4;
    /**
     * Sent by UpdateActivity.onRestart with a request code in arg1 and routed to onActivityResult
     * on the update thread.
     */
    private static final int MSG_ACTIVITY_RESULT = 5;

    /**
     * These codes never reach startActivityForResult; they only tag MSG_ACTIVITY_RESULT in arg1 so
     * onActivityResult can tell which screen the user came back from.
     */
    private static final int REQUEST_INSTALL_APK = 161;
    /**
     * 管理未知应用来源
     */
    private static final int REQUEST_MANAGE_UNKNOWN_APP_SOURCES = 162;

    /**
     * 拉取版本信息
     */
    public static final int STEP_FETCH_UPDATE_INFO = 0;
    /**
     * 准备下载路径
     */
    public static final int STEP_ENSURE_DOWNLOAD_PATH = 1;
    /**
     * 下载安装包
     */
    public static final int STEP_DOWNLOAD_APK = 2;
    /**
     * 安装应用
     */
    public static final int STEP_INSTALL_APK = 3;

    /**
     * SharedPreferences key that remembers the package path of the last run, so a later run that
     * finds no update can delete the stale file.
     */
    private static final String KEY_SAVE_APK_PATH = "key_updater_save_apk_path";
    /**
     * The action tells UpdateActivity which screen to open, and onRestart reads the same action
     * again to choose the request code it reports.
     */
    private static final String ACTION_INSTALL_APP = "com.solviza.argc.updater.Updater.UpdateActivity.ACTION_INSTALL_APP";
    private static final String ACTION_MANAGE_UNKNOWN_APP_SOURCES = "com.solviza.argc.updater.Updater.UpdateActivity.ACTION_MANAGE_UNKNOWN_APP_SOURCES";
    private static final String EXTRA_APK_PATH = "extra_apk_path";

    /**
     * A new thread is made by each execute call; cancel interrupts and quits it.
     */
    private HandlerThread mUpdateThread;
    /**
     * Static and package-visible so UpdateActivity, a separate object, can reach the running flow;
     * null means no flow is active, which is why every sender checks it first.
     */
    static Handler sUpdateHandler;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IUpdateListener<T> updateListener;
    private DownloadTask mDownloadTask;
    /**
     * Either given to the constructor or filled by the first fetch; null after fetching means the
     * app is already current.
     */
    T updateInfo;
    private IUpdateInfoFetcher<T> fetcher;
    /**
     * Set when downloadApk starts, so cancel only touches FileDownloader once it has been set up.
     */
    private boolean isDownload;


    /**
     * With this constructor updateInfo starts null, so executeUpdate asks the fetcher.
     */
    public Updater(IUpdateInfoFetcher<T> fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * With this constructor fetcher stays null, so the fetch step must be skipped, which holds
     * while updateInfo is non-null.
     */
    public Updater(T updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 开始执行检查更新
     */
    @Override
    public void execute(IUpdateListener<T> listener) {
        // Only one flow may own the static handler. The weak reference yields the updater that
        // created it; if that one is gone, this instance's cancel clears the handler. If execute
        // is called twice on one instance, previous is this, so its old thread is stopped first.
        if (sUpdateHandler != null) {
            Updater<?> previous = sUpdateHandler instanceof UpdateHandler
                    ? ((UpdateHandler) sUpdateHandler).updaterRef.get() : null;
            if (previous != null) {
                previous.cancel();
            } else {
                cancel();
            }
        }
        // Assigned after the cancel above, so onCanceled from that cancel goes to the old
        // listener, not the new one.
        this.updateListener = listener;
        mUpdateThread = new HandlerThread("update");
        mUpdateThread.start();
        // The handler runs on the new thread's looper, so executeUpdate and later steps block that
        // thread rather than the main thread.
        sUpdateHandler = new UpdateHandler(mUpdateThread.getLooper(), this);
        sUpdateHandler.sendEmptyMessage(MSG_EXECUTE_UPDATE);
    }

    /**
     * Runs on the update thread for MSG_EXECUTE_UPDATE. It fetches info if needed, proves the save
     * path is writable, asks OkDownload's StatusUtil about an earlier download, then either
     * downloads or goes to the install check, pausing after each listener callback until its
     * continuation lets it go on.
     */
    private void executeUpdate() {
        try {
            // A retry of MSG_EXECUTE_UPDATE reuses info already fetched, because the fetch only
            // happens while updateInfo is null.
            if (updateInfo == null) {
                updateInfo = fetchUpdateInfo();
            }
            if (updateInfo == null) {
                //已经是最新的版本
                mMainHandler.post(() -> {
                    if (updateListener != null) {
                        updateListener.onNoNeedUpdate();
                    }
                    cancel();
                });
                //删除更新包
                String oldApkPath = SPUtils.getInstance().getString(KEY_SAVE_APK_PATH);
                SPUtils.getInstance().remove(KEY_SAVE_APK_PATH);
                FileUtils.delete(oldApkPath);
                return;
            }
            // Path writability is checked before the path is remembered, so the stored key only
            // ever points at a usable location.
            ensureSaveApkPathAvailable();
            //缓存安装包存放路径
            SPUtils.getInstance().put(KEY_SAVE_APK_PATH, updateInfo.getSaveApkPath());

            // Stays null when the status lookup throws; that failure is offered to the listener as
            // a download-step error whose retry re-runs the whole MSG_EXECUTE_UPDATE, and this run
            // then returns below.
            StatusUtil.Status downloadStatus = null;
            try {
                downloadStatus = getDownloadStatus();
            } catch (InterruptedException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                mMainHandler.post(() -> {
                    if (updateListener != null) {
                        RetryHandler handler = new RetryHandler() {
                            @Override
                            public void retry() {
                                if (sUpdateHandler != null) {
                                    sUpdateHandler.sendEmptyMessage(MSG_EXECUTE_UPDATE);
                                }
                            }
                        };
                        updateListener.onFailure(this, STEP_DOWNLOAD_APK, e, handler);
                    }
                });
            }
            Log.d(TAG, "executeUpdate: " + downloadStatus);

            if (downloadStatus == null) {
                return;
            }

            // COMPLETED is trusted only while the file is still on disk; otherwise the status
            // becomes UNKNOWN and the default branch downloads again.
            if (downloadStatus == StatusUtil.Status.COMPLETED) {
                File apkFile = new File(updateInfo.getSaveApkPath());
                if (apkFile.exists()) {
                    Log.d(TAG, "executeUpdate: " + updateInfo.toString());
                } else {
                    downloadStatus = StatusUtil.Status.UNKNOWN;
                }
            }

            // IDLE calls onDownloadApk with true, COMPLETED calls onDownloadComplete with true,
            // and every other status (for example UNKNOWN from above) calls onDownloadApk with
            // false.
            switch (downloadStatus) {
                case IDLE:{
                    Continuation continuation = new Continuation();
                    mMainHandler.post(() -> {
                        if (updateListener != null) {
                            updateListener.onDownloadApk(this, true, continuation);
                        }
                    });
                    // The callback is posted before await, and downloadApk runs on this thread
                    // only after await returns.
                    continuation.await();
                    downloadApk();
                } break;

                case COMPLETED:{
                    Continuation continuation = new Continuation();
                    mMainHandler.post(() -> {
                        if (updateListener != null) {
                            updateListener.onDownloadComplete(this, true, continuation);
                        }
                    });
                    continuation.await();
                    checkInstall(true);
                } break;

                default:{
                    Continuation continuation = new Continuation();
                    mMainHandler.post(() -> {
                        if (updateListener != null) {
                            updateListener.onDownloadApk(this, false, continuation);
                        }
                    });
                    continuation.await();
                    downloadApk();
                } break;
            }
        } catch (InterruptedException | InterruptedIOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public T getUpdateInfo() {
        return updateInfo;
    }

    /**
     * StatusUtil looks a task up by url, parent directory and file name, so the save path is
     * split: /sdcard/app/update.apk gives directory /sdcard/app and name update.apk.
     */
    private StatusUtil.Status getDownloadStatus() throws Exception {
        if (updateInfo == null) {
            return (null);
        }
        String url = updateInfo.getDownloadUrl();
        String savePath = updateInfo.getSaveApkPath();
        String filename = FileUtils.getFileName(savePath);
        File savePathFile = new File(savePath);
        String saveDir = savePathFile.getParentFile().getAbsolutePath();
        waitOkDownloadEnabled();
        return StatusUtil.getStatus(url, saveDir, filename);
    }

    /**
     * IllegalStateException from OkDownload.with() is treated as not ready yet. The loop tries
     * three times, sleeping one second after the first and second failures and rethrowing the
     * third, so it waits at most about two seconds.
     */
    private void waitOkDownloadEnabled() throws Exception {
        for (int i = 0; i < 3; i++) {
            try {
                OkDownload.with();
            } catch (IllegalStateException e) {
                if (i == 2) {
                    throw e;
                } else {
                    Thread.sleep(1000);
                }
                continue;
            }
            break;
        }
    }

    /**
     * 确保安装包存放路径可访问
     */
    private void ensureSaveApkPathAvailable() throws InterruptedException {
        // Creates the file and deletes it again to prove the path is writable; an existing file
        // returns at once and is kept, so a finished download can still be found by the status
        // check.
        File apkPath = new File(updateInfo.getSaveApkPath());
        if (FileUtils.isFileExists(apkPath)) {
            return;
        }

        // Repeats until creation succeeds; each failure reports STEP_ENSURE_DOWNLOAD_PATH and
        // waits on a fresh RetryHandler before trying again.
        while (!FileUtils.createOrExistsFile(apkPath)) {
            RetryHandler handler = new RetryHandler();
            mMainHandler.post(() -> {
                if (updateListener != null) {
                    updateListener.onFailure(this, STEP_ENSURE_DOWNLOAD_PATH, new IOException("无法下载安装包，请检查磁盘空间"), handler);
                }
            });
            handler.await();
        }
        // The empty probe file is removed so only a real download occupies the path.
        FileUtils.delete(apkPath);
    }

    /**
     * Retries without limit: any failure other than an interruption reports
     * STEP_FETCH_UPDATE_INFO, waits on a RetryHandler, then loops. A fetcher that returns null
     * counts as success and means no update.
     */
    private T fetchUpdateInfo() throws InterruptedException, InterruptedIOException {
        boolean dataFetched = false;
        T fetched = null;
        //失败重试，手动取消
        while (!dataFetched) {
            try {
                fetched = fetcher.fetch();
                dataFetched = true;
            } catch (InterruptedException | InterruptedIOException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                RetryHandler handler = new RetryHandler();
                mMainHandler.post(() -> {
                    if (updateListener != null) {
                        updateListener.onFailure(this, STEP_FETCH_UPDATE_INFO, e, handler);
                    }
                });
                handler.await();
            }
        }
        return fetched;
    }

    /**
     * 检查是否允许安装应用
     */
    protected void checkInstall(boolean checkUnknownSource) {
        PackageManager pm = Utils.getApp().getPackageManager();
        boolean hasInstaller = true;
        boolean canInstall = true;
        if (checkUnknownSource && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //开启安装未知来源应用权限
            canInstall = pm.canRequestPackageInstalls();
        }

        if (canInstall && hasInstaller) {
            install();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                //Android 11 上直接尝试安装
                install();
            } else {
                Continuation continuation = new Continuation();
                mMainHandler.post(() -> {
                    if (updateListener != null) {
                        updateListener.onRequestManageAppUnknownSource(this, continuation);
                    }
                });
                try {
                    continuation.await();
                    // Started from the application context, which is why the new-task flag is
                    // needed.
                    Intent intent = new Intent(Utils.getApp(), UpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    ActivityUtils.startActivity(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The retry posts MSG_CHECK_INSTALL, which re-checks the permission and launches the installer
     * again through UpdateActivity.
     */
    private void notifyInstallApkFail() {
        mMainHandler.post(() -> {
            if (updateListener != null) {
                RetryHandler handler = new RetryHandler() {
                    @Override
                    public void retry() {
                        if (sUpdateHandler != null) {
                            Message message = sUpdateHandler.obtainMessage();
                            message.what = MSG_CHECK_INSTALL;
                            message.obj = updateInfo.isForceUpdate();
                            sUpdateHandler.sendMessage(message);
                        }
                    }
                };
                updateListener.onFailure(this, STEP_INSTALL_APK, new RuntimeException("安装更新包失败"), handler);
            }
        });
    }

    /**
     * 安装应用
     */
    private void install() {
        String apkPath = updateInfo.getSaveApkPath();
        Intent intent = new Intent(Utils.getApp(), UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ACTION_INSTALL_APP);
        intent.putExtra(EXTRA_APK_PATH, apkPath);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Runs on the update thread. Returning from the installer is reported as an install failure
     * with a retry; returning from settings re-checks the permission and installs, or queues
     * another check when it is still missing, which asks the listener again.
     */
    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel nulls the handler, so a late return after cancel does nothing.
        if (sUpdateHandler == null) {
            return;
        }
        if (requestCode == REQUEST_INSTALL_APK) {
            notifyInstallApkFail();
        }
        else if (requestCode == REQUEST_MANAGE_UNKNOWN_APP_SOURCES) {
            PackageManager pm = Utils.getApp().getPackageManager();
            boolean canInstall = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canInstall = pm.canRequestPackageInstalls();
            }
            if (canInstall) {
                install();
            } else {
                Message message = sUpdateHandler.obtainMessage();
                message.what = MSG_CHECK_INSTALL;
                message.obj = updateInfo.isForceUpdate();
                sUpdateHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void cancel() {
        try {
            if (isDownload) {
                // pauseAll pauses every FileDownloader task in the process, not only this one; the
                // catch covers a library that was never set up.
                FileDownloader.getImpl().pauseAll();
            }
        }catch (Exception e){
            Log.e(TAG,"FileDownload未初始化！！！");
        }


        if (mUpdateThread != null) {
            // Quitting the looper does not stop a message already running, so the interrupt is
            // what lets a step blocked on this thread stop; quit then drops the rest of its queue.
            mUpdateThread.interrupt();
            mUpdateThread.quit();
        }

        if (updateListener != null) {
            // Called directly on the caller's thread, unlike the posted callbacks.
            updateListener.onCanceled(this);
        }

        if (mDownloadTask != null) {
            mDownloadTask.cancel();
        }
        // Drops main-thread callbacks not yet run, such as a pending failure or continuation
        // prompt from this flow.
        mMainHandler.removeCallbacksAndMessages(null);

        //如果Activity没关闭，关闭
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null) {
            if (topActivity.getClass() == UpdateActivity.class) {
                topActivity.finish();
            }
        }

        // Cleared last; later download callbacks and UpdateActivity then see null and send
        // nothing.
        if (sUpdateHandler != null) {
            sUpdateHandler.removeCallbacksAndMessages(null);
            sUpdateHandler = null;
        }
    }

    /**
     * Returns right after starting the task; FileDownloader reports back through its listener, and
     * completion or error is sent as MSG_DOWNLOAD_FINISH so onDownloadFinish runs on the update
     * thread again.
     */
    private void downloadApk() {
        if (updateInfo == null) {
            return;
        }

        String url = updateInfo.getDownloadUrl();

        String savePath = updateInfo.getSaveApkPath();

        String filename = FileUtils.getFileName(savePath);
        File savePathFile = new File(savePath);
        String saveDir = savePathFile.getParentFile().getAbsolutePath();
        isDownload = true;
        FileDownloader.setup(Utils.getApp().getApplicationContext());

        // Force re-download makes FileDownloader fetch the file again instead of reusing one
        // already at the path.
        new FileDownloader().create(url)
                .setPath(savePath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (updateListener != null) {
                            // Progress goes straight to the listener from FileDownloader's
                            // callback, without being posted through mMainHandler.
                            updateListener.onDownloadProgress(Updater.this, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (updateListener != null) {
                            updateListener.onDownloadProgress(Updater.this, soFarBytes, totalBytes);
                        }
                    }

                    // Pauses from cancel report nothing, so a cancelled download never reaches
                    // onDownloadFinish.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // FileDownloader results are mapped onto OkDownload's EndCause so one
                        // finish handler covers them; the ordinal travels in arg1 and
                        // handleMessage turns it back with EndCause.values().
                        EndCause cause = EndCause.COMPLETED;
                        if (sUpdateHandler != null) {
                            Message message = sUpdateHandler.obtainMessage();
                            message.what = MSG_DOWNLOAD_FINISH;
                            message.arg1 = cause.ordinal();
                            message.obj = null;
                            sUpdateHandler.sendMessage(message);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        EndCause cause = EndCause.ERROR;
                        if (sUpdateHandler != null) {
                            Message message = sUpdateHandler.obtainMessage();
                            message.what = MSG_DOWNLOAD_FINISH;
                            message.arg1 = cause.ordinal();
                            // The throwable rides in obj so onDownloadFinish can check for
                            // interruption and attach it as the cause of the reported IOException.
                            message.obj = e;
                            sUpdateHandler.sendMessage(message);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();

    }

    /**
     * COMPLETED asks the listener through onDownloadComplete with false, then runs the install
     * check. The failure causes report STEP_DOWNLOAD_APK with a retry that only downloads again
     * through MSG_DOWNLOAD_APK, not the whole update check.
     */
    private void onDownloadFinish(EndCause cause, Exception realCause) {
        switch (cause) {
            case COMPLETED:
                try {
                    Continuation continuation = new Continuation();
                    mMainHandler.post(() -> {
                        if (updateListener != null) {
                            updateListener.onDownloadComplete(this, false, continuation);
                        }
                    });
                    continuation.await();
                    checkInstall(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            case CANCELED:
            case SAME_TASK_BUSY:
            case PRE_ALLOCATE_FAILED:
            case FILE_BUSY:
            case ERROR:
                // An interruption is taken as cancellation and reported to no one.
                if (!(realCause instanceof InterruptedException) &&
                        !(realCause instanceof InterruptedIOException)) {
                    mMainHandler.post(() -> {
                        if (updateListener != null) {
                            RetryHandler handler = new RetryHandler() {
                                @Override
                                public void retry() {
                                    if (sUpdateHandler != null) {
                                        sUpdateHandler.sendEmptyMessage(MSG_DOWNLOAD_APK);
                                    }
                                }
                            };
                            updateListener.onFailure(this, STEP_DOWNLOAD_APK, new IOException("下载安装包失败，请检查网络", realCause), handler);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Holds the updater weakly so the static field does not keep it alive; once it is collected
     * every message becomes a no-op.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<Updater<?>> updaterRef;

        public UpdateHandler(Looper looper, Updater<?> updater) {
            super(looper);
            this.updaterRef = new WeakReference<>(updater);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_EXECUTE_UPDATE: {
                    Updater<?> updater = updaterRef.get();
                    if (updater != null) {
                        updater.executeUpdate();
                    }
                }
                break;
                case MSG_DOWNLOAD_APK: {
                    Updater<?> updater = updaterRef.get();
                    if (updater != null) {
                        updater.downloadApk();
                    }
                }
                break;
                case MSG_DOWNLOAD_FINISH: {
                    Updater<?> updater = updaterRef.get();
                    if (updater != null) {
                        // arg1 holds the EndCause ordinal set by the download listener.
                        updater.onDownloadFinish(EndCause.values()[msg.arg1], (Exception) msg.obj);
                    }
                }
                break;
                case MSG_CHECK_INSTALL: {
                    Updater<?> updater = updaterRef.get();
                    if (updater != null) {
                        updater.checkInstall(true);
                    }
                }
                break;
                case MSG_ACTIVITY_RESULT: {
                    Updater<?> updater = updaterRef.get();
                    if (updater != null) {
                        updater.onActivityResult(msg.arg1, msg.arg2, (Intent) msg.obj);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Transparent bridge that opens either the system installer for the saved package or this
     * app's unknown-sources settings page, then sits behind it; when the user comes back,
     * onRestart reports to the update thread and finishes.
     */
    public static final class UpdateActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Not touchable, so touches pass to whatever window lies behind this activity.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            String action = intent.getAction();
            if (ACTION_INSTALL_APP.equals(action)) {
                startActivity(IntentUtils.getInstallAppIntent(intent.getStringExtra(EXTRA_APK_PATH)));
            } else if (ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
                // Below Android 8.0 nothing is started for this action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The package URI scopes the settings page to this app.
                    Uri packageURI = Uri.parse("package:" + Utils.getApp().getPackageName());
                    startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI));
                }
            }
        }

        /**
         * onRestart only runs after the activity was stopped, which here means the started screen
         * covered it and the user has come back.
         */
        @Override
        protected void onRestart() {
            super.onRestart();
            Intent intent = getIntent();
            String action = intent.getAction();
            if (sUpdateHandler != null) {
                Message message = sUpdateHandler.obtainMessage();
                message.what = MSG_ACTIVITY_RESULT;
                if (ACTION_INSTALL_APP.equals(action)) {
                    message.arg1 = REQUEST_INSTALL_APK;
                    message.arg2 = 0;
                } else if (ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
                    // For any other action arg1 stays 0, which onActivityResult ignores.
                    message.arg1 = REQUEST_MANAGE_UNKNOWN_APP_SOURCES;
                }
                sUpdateHandler.sendMessage(message);
            }
            // Finishes even when no flow is active, so the bridge never lingers.
            finish();
        }
    }
}
