/*
 * Drives an app self-update as a chain of steps on a dedicated HandlerThread. It gets the update
 * info (given, or fetched with retries) and checks that the save path is writable. It asks the
 * listener before a fresh or resumed download, downloads with Downloader2, checks the MD5, then
 * requests install permission and launches the system installer. Listener callbacks are posted to
 * the main thread, while the worker waits on a Continuation or RetryHandler until the listener
 * answers. Download and activity events return to the worker as messages through the static
 * sUpdateHandler, which also marks the active run; cancel() interrupts the worker and clears that
 * handler.
 */
package com.valnovik.component.updater;

import android.app.Activity;
import android.content.Context;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.valnovik.component.updater.exception.UpdateException;
import com.valnovik.xhttp.download.DownloadListener;
import com.valnovik.xhttp.download.DownloadStatus;
import com.valnovik.xhttp.download.Downloader2;
import com.valnovik.xhttp.download.StatusUtils;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;

/**
 * 更新器：在后台线程中获取更新信息，并引导完成下载与安装。
 */
@SuppressWarnings("unchecked")
public class DefaultUpdater2<T extends IUpdateInfo> implements IUpdater<T> {
    private static final String TAG = "DefaultUpdater2";

    /**
     * Step codes passed to onFailure so the listener knows which stage failed; retrying repeats
     * that same stage.
     */
    public static final int STEP_FETCH_UPDATE_INFO = 0;
    public static final int STEP_ENSURE_DOWNLOAD_PATH = 1;
    public static final int STEP_DOWNLOAD_APK = 2;
    public static final int STEP_INSTALL_APK = 3;
    /**
     * Message codes handled by UpdateHandler on the worker thread; each one leads to a single
     * private step method.
     */
    private static final int MSG_EXECUTE_UPDATE = 1;
    private static final int MSG_DOWNLOAD_APK = 2;
    private static final int MSG_DOWNLOAD_FINISH = 3;
    private static final int MSG_CHECK_INSTALL = 4;
    private static final int MSG_ACTIVITY_RESULT = 5;
    private static final int MSG_DOWNLOAD_ERROR = 6;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Intent actions that tell UpdateActivity which system screen to open; onRestart reads the
     * same action to report which request has ended.
     */
    private static final String ACTION_MANAGE_UNKNOWN_APP_SOURCES = "com.valnovik.updater.DefaultUpdater.UpdateActivity.ACTION_MANAGE_UNKNOWN_APP_SOURCES";
    private static final String ACTION_INSTALL_APP = "com.valnovik.updater.DefaultUpdater.UpdateActivity.ACTION_INSTALL_APP";
    private static final String EXTRA_APK_PATH = "extra_apk_path";
    //记录并确认，在整个更新周期（包括安装APK完成）时，下载路径都真实存在
    private static final String KEY_SAVE_APK_PATH = "key_updater_save_apk_path";
    /**
     * These codes are never given to startActivityForResult; onRestart puts them in Message.arg1
     * so onActivityResult can tell a return from the installer apart from a return from settings.
     */
    private static final int REQUEST_INSTALL_APK = 0xa1;
    private static final int REQUEST_MANAGE_UNKNOWN_APP_SOURCES = 0xa2;
    /**
     * Worker thread that runs every blocking step; a new one is created on each execute and quit
     * in cancel.
     */
    private HandlerThread mUpdateThread;
    /**
     * Current downloader, kept so that cancel can stop a download that is still running.
     */
    private Downloader2 downloader2;
    /**
     * Null until fetched when the updater is built with a fetcher; a null result after fetching
     * means no update is needed.
     */
    T updateInfo;
    private Context context;
    private IUpdateInfoFetcher<T> fetcher;
    private IUpdateListener<T> updateListener;

    /**
     * Starts from known update info, so executeUpdate does not fetch.
     */
    public DefaultUpdater2(Context context,T updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    /**
     * The fetcher is called on the worker thread when execute starts the run.
     */
    public DefaultUpdater2(Context context, @NonNull IUpdateInfoFetcher<T> fetcher) {
        this.context = context;
        this.fetcher = fetcher;
    }

    /**
     * If a run is active, its updater (read through the handler's weak reference) is cancelled,
     * and then this one too, so any old listener gets onCanceled before the new one is set. A new
     * HandlerThread and UpdateHandler are then created, and MSG_EXECUTE_UPDATE starts the chain.
     * sUpdateHandler is static, so only the latest run receives messages.
     */
    @Override
    public void execute(@NonNull IUpdateListener<T> listener) {
        if (sUpdateHandler != null) {
            DefaultUpdater2<?> previous = sUpdateHandler instanceof UpdateHandler
                    ? ((UpdateHandler) sUpdateHandler).updaterRef.get() : null;
            if (previous != null && previous != this) {
                previous.cancel();
            }
            cancel();
        }
        updateListener = listener;
        mUpdateThread = new HandlerThread("update");
        mUpdateThread.start();
        sUpdateHandler = new UpdateHandler(mUpdateThread.getLooper(),this);
        sUpdateHandler.sendEmptyMessage(MSG_EXECUTE_UPDATE);
    }

    /**
     * Runs on the worker thread. After getting update info it either ends the run with
     * onNoNeedUpdate or prepares the save path and branches on the download state. IDLE and
     * BREAK_POINT ask the listener first (shouldResume false or true) and wait. COMPLETED skips
     * the download and goes straight to verification. Any other status does nothing.
     */
    private void executeUpdate() {
        try {
            if (updateInfo == null) {
                updateInfo = fetchUpdateInfo();
            }
            if (updateInfo == null) {
                //不需要更新。
                mMainHandler.post(() -> {
                    if (updateListener != null) {
                        updateListener.onNoNeedUpdate();
                    }
                    cancel();
                });
                // With no update, the APK path saved by an earlier run is dropped from preferences
                // and its file is deleted, so an old package does not stay on disk.
                String saveApkPath = SPUtils.getInstance().getString(KEY_SAVE_APK_PATH);
                SPUtils.getInstance().remove(KEY_SAVE_APK_PATH);
                FileUtils.delete(saveApkPath);
                return;
            }
            ensureSaveApkPathAvailable();
            // Saved before downloading, so a later run that finds no update can still find and
            // delete this file.
            SPUtils.getInstance().put(KEY_SAVE_APK_PATH, updateInfo.getSaveApkPath());
            DownloadStatus status = StatusUtils.getDownloadStatus(context, updateInfo.getDownloadUrl(), updateInfo.getSaveApkPath());
            switch (status) {
                case IDLE: {
                    Continuation continuation = new Continuation();
                    mMainHandler.post(() -> {
                        if (updateListener != null) {
                            updateListener.onDownloadApk(this, false, continuation);
                        }
                    });
                    // Waits for the listener to continue; an interrupt from cancel ends the wait
                    // through the catch below.
                    continuation.await();
                    downloadApk();
                    break;
                }
                case BREAK_POINT: {
                    Continuation continuation = new Continuation();
                    mMainHandler.post(() -> {
                        if (updateListener != null) {
                            updateListener.onDownloadApk(this, true, continuation);
                        }
                    });
                    continuation.await();
                    downloadApk();
                    break;
                }
                case COMPLETED: {
                    // Verified like a fresh download; onDownloadComplete then runs once, with isExist.
                    Handler handler = sUpdateHandler;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = MSG_DOWNLOAD_FINISH;
                        // arg1 = 1 marks a package that was already complete; the message from the
                        // download listener leaves arg1 at 0, so isExist becomes false there.
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (InterruptedException | InterruptedIOException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public T getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Checks that the save location is writable. A missing file is created, and each failure
     * reports STEP_ENSURE_DOWNLOAD_PATH and waits for retry before trying again. Once creation
     * works, the file is deleted again so the downloader starts without an empty file. An existing
     * file is left as it is, so a partial download is not removed here.
     */
    private void ensureSaveApkPathAvailable() throws InterruptedException {
        File file = new File(updateInfo.getSaveApkPath());
        if (FileUtils.isFileExists(file)) {
            return;
        }
        while (!FileUtils.createOrExistsFile(file)) {
            RetryHandler retryHandler = new RetryHandler();
            mMainHandler.post(() -> {
                if (updateListener != null) {
                    updateListener.onFailure(this,STEP_ENSURE_DOWNLOAD_PATH, new IOException("无法下载安装包，请检查磁盘空间"), retryHandler);
                }
            });
            retryHandler.await();
        }
        FileUtils.delete(file);
    }

    /**
     * Loops until fetch returns without throwing, and accepts a null return as "no update".
     * Interrupts are rethrown to abort the run. Other exceptions are reported as
     * STEP_FETCH_UPDATE_INFO, and the loop waits for retry before calling fetch again. fetcher
     * must be set.
     */
    private T fetchUpdateInfo() throws InterruptedException, InterruptedIOException {
        boolean checkSuccess = false;
        T result = null;
        while (!checkSuccess) {
            try {
                result = fetcher.fetch();
                checkSuccess = true;
            } catch (InterruptedException | InterruptedIOException exception) {
                exception.printStackTrace();
                throw exception;
            } catch (Exception e) {
                RetryHandler retryHandler = new RetryHandler();
                mMainHandler.post(() -> {
                    if (updateListener != null) {
                        updateListener.onFailure(this,STEP_FETCH_UPDATE_INFO, e, retryHandler);
                    }
                });
                retryHandler.await();
            }
        }
        return result;
    }

    /**
     * With checkConfirm true on Android 8 or later and no permission to install unknown apps, the
     * listener is asked first. UpdateActivity then opens the system settings for this package, and
     * the outcome returns through onRestart and onActivityResult. On Android 11 the prompt is
     * skipped and install runs directly. If the permission is present, the system is below Android
     * 8, or checkConfirm is false, install runs at once.
     */
    protected void checkInstall(final boolean checkConfirm) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        if (checkConfirm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                install();
                return;
            }
            Continuation continuation = new Continuation();
            mMainHandler.post(() -> {
                if (updateListener != null) {
                    updateListener.onRequestManageAppUnknownSource(this,continuation);
                }
            });
            try {
                // If cancel interrupts this wait, the settings screen is never opened.
                continuation.await();
                Intent intent = new Intent(Utils.getApp(), UpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                ActivityUtils.startActivity(intent);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            install();
        }
    }

    /**
     * Reports STEP_INSTALL_APK. Its retry does not wait on a continuation; it sends
     * MSG_CHECK_INSTALL, so the permission check and install run again on the worker.
     */
    private void notifyInstallApkFail() {
        mMainHandler.post(() -> {
            if (updateListener != null) {
                updateListener.onFailure(this,STEP_INSTALL_APK,
                        new RuntimeException("安装更新包失败"),
                        new RetryHandler() {
                            @Override
                            public void retry() {
                                if (sUpdateHandler != null) {
                                    Message message = sUpdateHandler.obtainMessage();
                                    message.what = MSG_CHECK_INSTALL;
                                    message.obj = updateInfo.isForceUpdate();
                                    sUpdateHandler.sendMessage(message);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Launches UpdateActivity with the saved APK path; that activity starts the system installer,
     * and the user's return is reported through onRestart.
     */
    private void install() {
        String saveApkPath = updateInfo.getSaveApkPath();
        Intent intent = new Intent(Utils.getApp(), UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ACTION_INSTALL_APP);
        intent.putExtra(EXTRA_APK_PATH, saveApkPath);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Handles the user's return from UpdateActivity and is ignored once the run is cancelled. Any
     * return from the installer is treated as a failed install, since no result code is available.
     * After the settings screen, a still missing permission sends MSG_CHECK_INSTALL, which asks
     * the listener again; a granted one installs at once.
     */
    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sUpdateHandler == null) {
            return;
        }
        if (requestCode == REQUEST_INSTALL_APK) {
            notifyInstallApkFail();
        } else if (requestCode == REQUEST_MANAGE_UNKNOWN_APP_SOURCES) {
            PackageManager packageManager = Utils.getApp().getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
                Message message = sUpdateHandler.obtainMessage();
                message.what = MSG_CHECK_INSTALL;
                message.obj = updateInfo.isForceUpdate();
                sUpdateHandler.sendMessage(message);
            } else {
                install();
            }
        }
    }

    //取消更新并释放资源
    @Override
    public void cancel() {
        // The listener hears onCanceled first; nulling it next stops any callback still queued or
        // in progress from reaching it.
        if (updateListener != null) {
            updateListener.onCanceled(this);
        }
        updateListener = null;
        if (downloader2 != null) {
            downloader2.cancel();
        }
        if (mUpdateThread != null) {
            // Interrupting the worker ends any Continuation or RetryHandler wait and any fetch in
            // progress, and all of these treat interruption as cancellation; quit then stops the
            // looper.
            mUpdateThread.interrupt();
            mUpdateThread.quit();
        }
        // Drops listener callbacks that were already posted to the main thread.
        mMainHandler.removeCallbacksAndMessages(null);
        // Closes UpdateActivity if it is on top, so no late return from the installer or settings
        // gets reported.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null && topActivity.getClass() == UpdateActivity.class) {
            topActivity.finish();
        }
        // Clearing the static handler marks the run as finished; download callbacks and onRestart
        // check it and stop.
        if (null != sUpdateHandler) {
            sUpdateHandler.removeCallbacksAndMessages(null);
            sUpdateHandler = null;
        }
    }

    /**
     * Starts a resumable download, split over three threads, from the update URL into the save
     * path. Listener callbacks arrive on the UI thread, and progress starts at 0 of -1, meaning
     * the total is not yet known. Completion and errors are passed as messages to the worker,
     * where MD5 checking and waiting happen, and are dropped once the run is cancelled.
     */
    private void downloadApk() {
        if(updateInfo == null){
            return;
        }
        String url = updateInfo.getDownloadUrl();
        String savePath = updateInfo.getSaveApkPath();
        downloader2 = new Downloader2.Builder()
                .setDownloadPath(url)
                .setSavePath(savePath)
                .setThreadCount(3)
                .setBreakPoint(true)
                .setCallbackToUIThread(true)
                .setDownloadListener(new DownloadListener() {
                    @Override
                    public void onStart() {
                        if (updateListener != null) {
                            updateListener.onDownloadProgress(DefaultUpdater2.this,0, -1);
                        }
                    }

                    @Override
                    public void onUpdate(long downloadSize, long fileSize) {
                        if (updateListener != null) {
                            updateListener.onDownloadProgress(DefaultUpdater2.this,downloadSize, fileSize);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(sUpdateHandler != null) {
                            Message message = sUpdateHandler.obtainMessage();
                            message.what = MSG_DOWNLOAD_FINISH;
                            sUpdateHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(Exception e) {
                        if(sUpdateHandler != null) {
                            Message message = sUpdateHandler.obtainMessage();
                            message.what = MSG_DOWNLOAD_ERROR;
                            message.obj = e;
                            sUpdateHandler.sendMessage(message);
                        }
                    }
                }).build(context);
        downloader2.execute();
    }

    /**
     * Waits for the listener to acknowledge completion (isExist is true when the package was
     * already complete before this run), then runs the permission check and install.
     */
    private void onDownloadFinish(boolean isExist) {
        try {
            Continuation continuation = new Continuation();
            mMainHandler.post(() -> {
                if (updateListener != null) {
                    updateListener.onDownloadComplete(this, isExist, continuation);
                }
            });
            continuation.await();
            checkInstall(true);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Interrupts mean the download was cancelled and are ignored. An UpdateException, such as a
     * failed MD5 check, reaches the listener unchanged; anything else is wrapped in an IOException
     * that asks the user to check the network, keeping the cause. Retry sends MSG_DOWNLOAD_APK
     * again, which builds a new downloader with resume enabled.
     */
    private void onDownloadError(final Exception realCause) {
        if (realCause instanceof InterruptedException || realCause instanceof InterruptedIOException) {//取消下载
            return;
        }
        mMainHandler.post(() -> {
            if (updateListener != null) {
                Exception exception = realCause;
                if (!(exception instanceof UpdateException)) {
                    exception = new IOException("下载安装包失败，请检查网络", realCause);
                }
                updateListener.onFailure(this, STEP_DOWNLOAD_APK, exception, new RetryHandler() {
                    @Override
                    public void retry() {
                        if (sUpdateHandler != null) {
                            sUpdateHandler.sendEmptyMessage(MSG_DOWNLOAD_APK);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens either the system installer or the install-unknown-apps settings for this package,
     * then reports back when the user returns.
     */
    public static final class UpdateActivity extends Activity {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // The flags are set before super.onCreate; FLAG_NOT_TOUCHABLE means this window never
            // takes touches, so they go to the windows behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onCreate(savedInstanceState);
            Intent intent = this.getIntent();
            String action = intent.getAction();
            if (ACTION_INSTALL_APP.equals(action)) {
                String stringExtra = intent.getStringExtra(EXTRA_APK_PATH);
                startActivity(IntentUtils.getInstallAppIntent(stringExtra));
            } else if (ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
                // The per-app setting exists only from Android 8 onward, and checkInstall launches
                // this action only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri uri = Uri.parse("package:" + Utils.getApp().getPackageName());
                    startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri));
                }
            }
        }

        /**
         * The user coming back from the installer or settings shows up here as a restart. The
         * request code travels in arg1, and the activity then finishes.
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
                    //resultCode无法获取，占用值
                    message.arg2 = 0;
                } else if (ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
                    message.arg1 = REQUEST_MANAGE_UNKNOWN_APP_SOURCES;
                }
                sUpdateHandler.sendMessage(message);
            }
            finish();
        }
    }

    /**
     * Static so that UpdateActivity, which holds no updater reference, can post results. Null
     * means no run is active; execute replaces it.
     */
    static Handler sUpdateHandler;

    /**
     * Runs on the worker HandlerThread and hands each message to the updater. Messages are handled
     * one at a time, so while a step waits for the listener, later messages queue behind it. The
     * updater is held weakly so the static handler does not keep it alive, and each case skips the
     * work if it has been collected.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<DefaultUpdater2<?>> updaterRef;

        public UpdateHandler(Looper looper, DefaultUpdater2<?> updaterImpl) {
            super(looper);
            updaterRef = new WeakReference<>(updaterImpl);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DefaultUpdater2<?> updater;
            switch (msg.what) {
                case MSG_EXECUTE_UPDATE:
                    updater = updaterRef.get();
                    if (null != updater) {
                        updater.executeUpdate();
                    }
                    break;
                case MSG_DOWNLOAD_APK:
                    updater = updaterRef.get();
                    if (null != updater) {
                        updater.downloadApk();
                    }
                    break;
                // An empty MD5 skips verification. Otherwise the file hash is compared ignoring
                // case. On a mismatch the file is deleted so no bad package remains, and an
                // UpdateException is reported as a download failure that offers retry.
                case MSG_DOWNLOAD_FINISH:
                    updater = updaterRef.get();
                    if (null != updater) {
                        final IUpdateInfo updateInfo = updater.getUpdateInfo();
                        String MD5 = updateInfo.getMD5();
                        if (TextUtils.isEmpty(MD5)) {
                            updater.onDownloadFinish(msg.arg1 == 1);
                            return;
                        }
                        String path = updateInfo.getSaveApkPath();
                        String fileMD5 = EncryptUtils.encryptMD5File2String(path);
                        Log.e(TAG, "fileMD5 = " + fileMD5);
                        if (MD5.equalsIgnoreCase(fileMD5)) {
                            updater.onDownloadFinish(msg.arg1 == 1);
                        } else {
                            File file = new File(path);
                            if (file.exists() && file.delete()) {
                                Log.e(TAG, "文件已删除");
                            }
                            updater.onDownloadError(new UpdateException("文件校验失败"));
                        }

                    }
                    break;
                case MSG_CHECK_INSTALL:
                    updater = updaterRef.get();
                    if (null != updater) {
                        updater.checkInstall(true);
                    }
                    break;
                // obj is never set by onRestart, so the Intent passed on is null, and arg2 is
                // always 0.
                case MSG_ACTIVITY_RESULT:
                    updater = updaterRef.get();
                    if (updater != null) {
                        updater.onActivityResult(msg.arg1, msg.arg2, (Intent) msg.obj);
                    }
                    break;
                case MSG_DOWNLOAD_ERROR:
                    updater = updaterRef.get();
                    if(updater != null) {
                        updater.onDownloadError((Exception) msg.obj);
                    }
                    break;
            }
        }
    }
}
