/*
 * Runs an app self-update on a dedicated HandlerThread: it takes the update info as given or
 * fetches it, checks that the APK save path is writable, asks OkDownload about any existing file,
 * downloads or resumes the APK, and then opens the system installer, first asking for the
 * unknown-sources permission if that is needed. Each step that needs the caller's decision posts a
 * listener callback to the main thread, then calls await() on a Continuation or RetryHandler
 * handed to that callback, so the worker waits for the answer. The static sUpdateHandler is the
 * shared entry point: the retry handlers, the download callback and UpdateActivity all send it
 * messages, and it forwards them to the updater through a weak reference. Starting a new run
 * cancels the previous one, and cancel() clears that handler so late events are dropped.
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
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;

/**
 * @Description: 默认的实现
 */
@Deprecated
public class DefaultUpdater<T extends IUpdateInfo> implements IUpdater<T> {

  /**
   * Message codes dispatched by UpdateHandler; DownloadRetryHandler and InstallRetryHandler send 2
   * and 4 as literals, so these values must stay in step with them.
   */
  private static final int MSG_DOWNLOAD_APK            = 2;
  private static final int MSG_DOWNLOAD_FINISH         = 3;
  private static final int MSG_EXECUTE_UPDATE          = 1;
  private static final int MSG_CHECK_INSTALL           = 4;
  private static final int MSG_ACTIVITY_RESULT         = 5;
  /**
   * UpdateActivity.onRestart puts one of these in arg1 of MSG_ACTIVITY_RESULT, so onActivityResult
   * can tell whether the user came back from the installer or from the settings page.
   */
  private static final int REQUEST_INSTALL_APK               = 0xA1;
  private static final int REQUEST_MANAGE_UNKNOWN_APP_SOURCES = 0xA2;
  /**
   * Intent actions that decide which screen UpdateActivity opens in onCreate and which request
   * code it reports in onRestart.
   */
  private static final String ACTION_INSTALL_APP             = "com.solviza.argc.updater.Updater.UpdateActivity.ACTION_INSTALL_APP";
  private static final String ACTION_MANAGE_UNKNOWN_APP_SOURCES =
      "com.solviza.argc.updater.Updater.UpdateActivity.ACTION_MANAGE_UNKNOWN_APP_SOURCES";
  private static final String EXTRA_APK_PATH = "extra_apk_path";
  /**
   * Preference key for the last APK path in use, so a later run that finds no update can delete
   * the leftover file.
   */
  private static final String KEY_SAVE_APK_PATH = "key_updater_save_apk_path";

  /**
   * Stage codes passed to onFailure; STEP_DOWNLOAD_APK is also used when the download status query
   * fails, not only for the download itself.
   */
  public static final   int STEP_FETCH_UPDATE_INFO  = 0;
  public static final   int STEP_ENSURE_DOWNLOAD_PATH  = 1;
  public static final   int STEP_DOWNLOAD_APK       = 2;
  public static final   int STEP_INSTALL_APK = 3;

  /**
   * Every listener callback is posted through this handler, so callbacks run on the main thread
   * while the update thread waits.
   */
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  private HandlerThread mUpdateThread;
  private DownloadTask  mDownloadTask;

  private IUpdateInfoFetcher<T> fetcher;

  /**
   * Static so the retry handlers and UpdateActivity can reach the current run; null means no run
   * is active or the last one was cancelled.
   */
  static Handler sUpdateHandler;

  private IUpdateListener<T> updateListener;
  /**
   * Package-private so InstallRetryHandler can read isForceUpdate(); when the fetcher constructor
   * is used it stays null until the update thread fetches it.
   */
  T updateInfo;

  /**
   * Supplying the info up front makes executeUpdate skip the fetch step.
   */
  public DefaultUpdater(T updateInfo) {
    this.updateInfo = updateInfo;
  }

  public DefaultUpdater(IUpdateInfoFetcher<T> fetcher) {
    this.fetcher = fetcher;
  }

  @Override
  public void execute(IUpdateListener<T> updateListener) {
    // A previous run still owns the static handler. Its updater is cancelled so that its thread,
    // download and callbacks stop; if that updater has already been collected, cancel() on this
    // instance still clears the stale handler.
    if (sUpdateHandler != null) {
      // 取消之前
      DefaultUpdater<?> previous = sUpdateHandler instanceof UpdateHandler
          ? ((UpdateHandler) sUpdateHandler).updaterRef.get() : null;
      if (previous != null) {
        previous.cancel();
      } else {
        cancel();
      }
    }

    this.updateListener = updateListener;
    // A new thread is needed for each run, because cancel() quits the looper of the old one.
    mUpdateThread = new HandlerThread("update");
    mUpdateThread.start();
    sUpdateHandler = new UpdateHandler(mUpdateThread.getLooper(), this);
    // 开始检查更新
    sUpdateHandler.sendEmptyMessage(MSG_EXECUTE_UPDATE);
  }

  /**
   * Runs on the update thread for MSG_EXECUTE_UPDATE. An interruption from cancel() comes out of
   * any step as InterruptedException or InterruptedIOException and ends the run at the outer
   * catch, with no callback.
   */
  private void executeUpdate() {
    try {
      if (updateInfo == null) {
        // 开始获取更新信息
        updateInfo = fetchUpdateInfo();
      }

      // 是否存在更新信息
      final boolean hasUpdateInfo = updateInfo != null;
      if (!hasUpdateInfo) {
        // 没有更新信息
        mMainHandler.post(() -> {
          if (updateListener != null) {
            updateListener.onNoNeedUpdate();
          }
          cancel();
        });

        // 删除缓存的安装包文件，如果存在的话
        SPUtils spUtils = SPUtils.getInstance();
        String path = spUtils.getString(KEY_SAVE_APK_PATH);
        spUtils.remove(KEY_SAVE_APK_PATH);
        FileUtils.delete(path);

      } else {

        // 确认安装包下载路径是否可用
        ensureSaveApkPathAvailable();
        // 保存当前的安装包路径，以便删除
        SPUtils.getInstance().put(KEY_SAVE_APK_PATH, updateInfo.getSaveApkPath());

        StatusUtil.Status status = null;
        boolean fetched = false;
        // Each failure of the status query is offered to the listener as retryable, and the loop
        // tries again once await() returns; an interruption is rethrown to the outer catch
        // instead.
        while (!fetched) {
          try {
            status = getDownloadStatus();
            fetched = true;
          } catch (InterruptedException e) {
            throw e;
          } catch (Exception e) {
            e.printStackTrace();
            // 由用户决定是否重试
            RetryHandler handler = new RetryHandler();
            mMainHandler.post(() -> {
              if (updateListener != null) {
                updateListener.onFailure(this, STEP_DOWNLOAD_APK, e, handler);
              }
            });
            handler.await();
          }
        }

        if (status == null) {
          // 意味着无法获取下载状态, 这个时候不用处理
          return;
        }

        // For onDownloadApk, true means a fresh download from IDLE and false means continuing a
        // partial or otherwise unfinished file; for onDownloadComplete, true means the APK was
        // already cached before this run.
        switch (status) {
          case IDLE: {
            // 开始下载
            Continuation continuation = new Continuation();
            mMainHandler.post(() -> {
              if (updateListener != null) {
                updateListener.onDownloadApk(this, true, continuation);
              }
            });
            // 等待用户决定是否直接下载
            continuation.await();
            downloadApk();
          }
          break;
          case COMPLETED: {
            // 缓存已经存在
            Continuation continuation = new Continuation();
            mMainHandler.post(() -> {
              if (updateListener != null) {
                updateListener.onDownloadComplete(this, true, continuation);
              }
            });
            // 等待用户决定是否直接安装
            continuation.await();
            checkInstall(true);
          }
          break;
          default: {
            // 补充缓存
            Continuation continuation = new Continuation();
            mMainHandler.post(() -> {
              if (updateListener != null) {
                updateListener.onDownloadApk(this, false, continuation);
              }
            });
            // 等待用户决定是否下载补充完整包
            continuation.await();
            downloadApk();
          }
          break;
        }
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
   * The save path is split into folder and file name because StatusUtil looks tasks up by url,
   * parent folder and name. A path with no parent folder throws here, and the caller reports that
   * as a retryable failure.
   */
  private StatusUtil.Status getDownloadStatus() throws Exception {
    if (updateInfo == null) {
      return null;
    }
    // 仅仅初始化了download url 和 path
    final String url = updateInfo.getDownloadUrl();
    // 绝对路径
    final String file = updateInfo.getSaveApkPath();
    final String fileName = FileUtils.getFileName(file);
    final String folder = new File(file).getParentFile().getAbsolutePath();

    waitOkDownloadEnabled();

    return StatusUtil.getStatus(url, folder, fileName);
  }

  /**
   * Gives OkDownload three attempts one second apart. For example, failures at i=0 and i=1 sleep 2
   * s in total, and a third failure is rethrown to the status retry loop.
   */
  private void waitOkDownloadEnabled() throws Exception {
    // OkDownload 尚未初始化时最多重试 3 次
    for (int i = 0; i < 3; i++) {
      try {
        OkDownload.with();
        break;
      } catch (IllegalStateException e) {
        if (i == 2) {
          throw e;
        }
        // 延迟1秒再试
        Thread.sleep(1000);
      }
    }
  }

  /**
   * Tests writability by creating the target file. A file that already exists counts as usable and
   * is kept; a file created only for the test is deleted afterwards, so the path is empty when the
   * download starts.
   */
  private void ensureSaveApkPathAvailable() throws InterruptedException {
    File file = new File(updateInfo.getSaveApkPath());
    if (FileUtils.isFileExists(file)) {
      // 文件存在，说明路径可用
      return;
    }

    // 判断是否是否可用
    while (!(FileUtils.createOrExistsFile(file))) {
      RetryHandler handler = new RetryHandler();
      mMainHandler.post(() -> {
        if (updateListener != null) {
          updateListener.onFailure(this, STEP_ENSURE_DOWNLOAD_PATH, new IOException("无法下载安装包，请检查磁盘空间"), handler);
        }
      });

      handler.await();
    }

    // 检测成功后再删除掉
    FileUtils.delete(file);
  }

  /**
   * 检查更新信息
   *
   * @throws InterruptedException
   * @throws InterruptedIOException
   */
  private T fetchUpdateInfo() throws InterruptedException, InterruptedIOException {
    T updateInfo = null;
    boolean status = false;

    // Loops until fetch() returns without throwing; a null result is still accepted and leads
    // executeUpdate to call onNoNeedUpdate.
    while (!status) {
      try {
        // 尝试获取更新信息
        updateInfo = fetcher.fetch();
        status = true;

      } catch (InterruptedException | InterruptedIOException e) {
        e.printStackTrace();
        throw e;
      } catch (Exception e) {
        // 产生异常，弹窗由用户决定是否重试
        RetryHandler handler = new RetryHandler();
        mMainHandler.post(() -> {
          if (updateListener != null) {
            updateListener.onFailure(this, STEP_FETCH_UPDATE_INFO, e, handler);
          }
        });

        // 等待用户确认是否重试
        // 终端用户点击重试后，在下面的函数返回并进入下一次循环
        handler.await();
      }
    }

    return updateInfo;
  }

  /**
   * Passing false skips the permission check. Below Android O, when this app may already request
   * installs, or on API level 30, the installer opens at once; otherwise the listener is asked
   * first and then the unknown-sources settings page is opened through UpdateActivity.
   */
  protected void checkInstall(boolean needCheck) {
    PackageManager pm = Utils.getApp().getPackageManager();
    if (!needCheck ||
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
        pm.canRequestPackageInstalls()) {
      install();
      return;
    }

    if (Build.VERSION.SDK_INT == 30) {
      install();
      return;
    }

    Continuation continuation = new Continuation();
    mMainHandler.post(() -> {
      if (updateListener != null) {
        updateListener.onRequestManageAppUnknownSource(this, continuation);
      }
    });

    try {
      continuation.await();
      // 开始跳转到 manage
      Intent intent = new Intent(Utils.getApp(), UpdateActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(ACTION_MANAGE_UNKNOWN_APP_SOURCES);
      ActivityUtils.startActivity(intent);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * The InstallRetryHandler given to the listener sends MSG_CHECK_INSTALL, so a retry runs the
   * permission check and the installer launch again.
   */
  private void notifyInstallApkFail() {
    mMainHandler.post(() -> {
      if (updateListener != null) {
        RetryHandler retryHandler = new InstallRetryHandler(this);
        updateListener.onFailure(this, STEP_INSTALL_APK, new RuntimeException("安装更新包失败"), retryHandler);
      }
    });
  }

  /**
   * The installer is started from UpdateActivity instead of directly, so that the activity's
   * onRestart can report when the user comes back.
   */
  private void install() {
    // 跳转到特定的 activity 中进行自动安装应用
    final String absolutePath = updateInfo.getSaveApkPath();
    Intent intent = new Intent(Utils.getApp(), UpdateActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(ACTION_INSTALL_APP);
    intent.putExtra(EXTRA_APK_PATH, absolutePath);
    ActivityUtils.startActivity(intent);
  }

  /**
   * Reached only through MSG_ACTIVITY_RESULT, on the update thread. Coming back from the installer
   * is always reported as an install failure, and coming back from settings rechecks the
   * permission.
   */
  private void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (sUpdateHandler == null) {
      // 已经父亲那个调用了cancel方法
      return;
    }

    if (requestCode == REQUEST_INSTALL_APK) {
      // 启动安装应用失败
      notifyInstallApkFail();
      return;
    }

    if (requestCode == REQUEST_MANAGE_UNKNOWN_APP_SOURCES) {
      // 重新检查安装权限
      PackageManager pm = Utils.getApp().getPackageManager();
      boolean needCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
          && !pm.canRequestPackageInstalls();

      // Permission is still missing, so the run goes back through checkInstall on the update
      // thread, which asks the listener again.
      if (needCheck) {
        // 放到后面进行处理
        Message message = sUpdateHandler.obtainMessage();
        message.what = MSG_CHECK_INSTALL;
        // 放置是否强制更新标记
        message.obj = updateInfo.isForceUpdate();
        sUpdateHandler.sendMessage(message);
      } else {
        install();
      }
    }
  }

  /**
   * May be called from the main thread or from the update thread. Interrupting the thread makes a
   * pending Thread.sleep, or any wait that honours interruption, throw, so executeUpdate unwinds
   * through its interrupted catch; quit() then stops the looper.
   */
  @Override
  public void cancel() {
    if (updateListener != null) {
      updateListener.onCanceled(this);
    }
    if (mUpdateThread != null) {
      mUpdateThread.interrupt();
      mUpdateThread.quit();
    }

    if (mDownloadTask != null) {
      mDownloadTask.cancel();
    }

    // Drops listener callbacks that were posted but have not run yet, including ones queued by the
    // step that was just interrupted.
    mMainHandler.removeCallbacksAndMessages(null);

    // Closes the helper activity if it is on top, so it cannot report a result back after the
    // cancel.
    Activity activity = ActivityUtils.getTopActivity();
    if (activity != null && activity.getClass() == UpdateActivity.class) {
      activity.finish();
    }

    // The retry handlers, taskEnd and onRestart all check this field, so clearing it makes them
    // ignore events from the cancelled run.
    if (sUpdateHandler != null) {
      sUpdateHandler.removeCallbacksAndMessages(null);
      sUpdateHandler = null;
    }
  }

  /**
   * Called on the update thread from executeUpdate or for MSG_DOWNLOAD_APK. A file that has
   * already completed is not skipped, and the callbacks below run on the UI thread, so the end
   * result is handed back to the update thread as a message.
   */
  private void downloadApk() {
    if (updateInfo == null) {
      return;
    }

    final String url = updateInfo.getDownloadUrl();
    final String file = updateInfo.getSaveApkPath();
    final String fileName = FileUtils.getFileName(file);
    final String folder = new File(file).getParentFile().getAbsolutePath();

    mDownloadTask = new DownloadTask.Builder(url, folder, fileName)
        .setMinIntervalMillisCallbackProcess(300)
        .setPassIfAlreadyCompleted(false)
        .setConnectionCount(1)
        .setAutoCallbackToUIThread(true)
        .build();
    mDownloadTask.execute(new DownloadListener1() {
      @Override
      public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        if (updateListener != null) {
          // Reports 0 of -1 at start, before the total length is known.
          updateListener.onDownloadProgress(DefaultUpdater.this, 0, -1);
        }
      }

      @Override
      public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

      }

      @Override
      public void progress(DownloadTask task, long currentOffset, long totalLength) {
        if (updateListener != null) {
          updateListener.onDownloadProgress(DefaultUpdater.this, currentOffset, totalLength);
        }
      }

      @Override
      public void retry(DownloadTask task, ResumeFailedCause cause) {

      }

      @Override
      public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        // Only the run that started this task may post its end; after cancel() or a newer
        // execute(), the static handler is null or belongs to another updater, so the result is
        // dropped.
        if (sUpdateHandler instanceof UpdateHandler
            && ((UpdateHandler) sUpdateHandler).updaterRef.get() == DefaultUpdater.this) {
          Message message = sUpdateHandler.obtainMessage();
          message.what = MSG_DOWNLOAD_FINISH;
          // EndCause travels as its ordinal and is rebuilt with EndCause.values() in
          // UpdateHandler.
          message.arg1 = cause.ordinal();
          message.obj = realCause;
          sUpdateHandler.sendMessage(message);
        }
      }
    });
  }

  /**
   * On COMPLETED the listener is asked first, and then the permission check and install run.
   * Failure causes are reported as retryable STEP_DOWNLOAD_APK errors with a DownloadRetryHandler,
   * unless the real cause was an interruption from cancel().
   */
  private void onDownloadFinish(EndCause cause, Exception realCause) {
    switch (cause) {
      case COMPLETED: {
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
      }
      break;
      case CANCELED:
      case SAME_TASK_BUSY:
      case PRE_ALLOCATE_FAILED:
      case FILE_BUSY:
      case ERROR: {
        if (realCause instanceof InterruptedException || realCause instanceof InterruptedIOException) {
          // the caller interrupt the download task
          return;
        }
        mMainHandler.post(() -> {
          if (updateListener != null) {
            RetryHandler retryHandler = new DownloadRetryHandler(this);
            updateListener.onFailure(this, STEP_DOWNLOAD_APK, new IOException("下载安装包失败，请检查网络", realCause), retryHandler);
          }
        });
      }
      break;
    }
  }

  /**
   * Holds the updater weakly, so a queued message does not keep a dropped updater alive; once the
   * updater is collected, every message is ignored.
   */
  private static class UpdateHandler extends Handler {
    private final WeakReference<DefaultUpdater<?>> updaterRef;

    public UpdateHandler(Looper looper, DefaultUpdater<?> updater) {
      super(looper);
      this.updaterRef = new WeakReference<>(updater);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_EXECUTE_UPDATE: {
          DefaultUpdater<?> updater = updaterRef.get();
          if (updater != null) {
            updater.executeUpdate();
          }
        }
        break;
        case MSG_DOWNLOAD_APK: {
          DefaultUpdater<?> updater = updaterRef.get();
          if (updater != null) {
            updater.downloadApk();
          }
        }
        break;
        case MSG_DOWNLOAD_FINISH: {
          DefaultUpdater<?> updater = updaterRef.get();
          if (updater != null) {
            EndCause cause = EndCause.values()[msg.arg1];
            updater.onDownloadFinish(cause, (Exception) msg.obj);
          }
        }
        break;
        case MSG_CHECK_INSTALL: {
          DefaultUpdater<?> updater = updaterRef.get();
          if (updater != null) {
            updater.checkInstall(true);
          }
        }
        break;
        case MSG_ACTIVITY_RESULT: {
          DefaultUpdater<?> updater = updaterRef.get();
          if (updater != null) {
            updater.onActivityResult(msg.arg1, msg.arg2, (Intent) msg.obj);
          }
        }
      }
    }
  }

  /**
   * Helper activity that opens the installer or the unknown-sources settings for the update
   * thread. When the user returns from that screen, onRestart reports which action it served and
   * then finishes.
   */
  public final static class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // These flags stop the helper window from taking touches while it launches the next screen.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
          | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      super.onCreate(savedInstanceState);

      final Intent intent = getIntent();
      final String action = intent.getAction();

      if (ACTION_INSTALL_APP.equals(action)) {
        final String path = intent.getStringExtra(EXTRA_APK_PATH);
        Intent installIntent = IntentUtils.getInstallAppIntent(path);
        startActivity(installIntent);
      } else if (ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
        // checkInstall only sends this action on Android O and later, which matches this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // 指定包名
          Uri packageUri = Uri.parse("package:" + Utils.getApp().getPackageName());
          startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri));
        }
      }
    }

    @Override
    protected void onRestart() {
      super.onRestart();

      // The action of the launching intent decides which request code is reported back.
      final String action = getIntent().getAction();
      if (sUpdateHandler != null) {
        Message message = sUpdateHandler.obtainMessage();
        message.what = MSG_ACTIVITY_RESULT;
        if (ACTION_INSTALL_APP.equals(action)) {
          message.arg1 = REQUEST_INSTALL_APK;
          message.arg2 = Activity.RESULT_CANCELED;
        } else if (ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
          message.arg1 = REQUEST_MANAGE_UNKNOWN_APP_SOURCES;
        }
        sUpdateHandler.sendMessage(message);
      }
      // Because the activity finishes on every return, each visit to the installer or to settings
      // starts a new UpdateActivity.
      finish();
    }
  }
}
