/*
 * Downloads one resource file with FileDownloader into a given directory. It first rejects a file
 * name that resolves outside that directory, and it skips the download when a file already there
 * passes the MD5 check. Library callbacks are relayed to one static listener. pending records the
 * task id so pauseDownloadFile can pause it, and completion or error clears the id and downloader.
 * All state is static, so a new downloadFile call replaces the listener that callbacks from an
 * earlier, still-running task also read.
 */
package com.valnovik.component.h5updatelib.util;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.valnovik.component.h5updatelib.bean.UpdateInfo;
import com.valnovik.component.h5updatelib.listener.IFileDownloadListener;

import java.io.File;
import java.io.IOException;

public class FileDownloadUtils {
    private static String TAG = FileDownloadUtils.class.getSimpleName();
    private static FileDownloader fileDownloader;
    /**
     * Zero means no known task. It is set when pending fires and reset by restoreDefault.
     */
    private static int downloadId;

    private static IFileDownloadListener mIFileDownloadListener;

    /**
     * 下载文件
     *
     * @param bean                    资源版本信息（包含下载地址）
     * @param path                    文件保存路径
     */
    public static void downloadFile(Context context, final UpdateInfo.BodyBean.ResourceVersionInfoBean bean,
                                    String path, IFileDownloadListener iFileDownloadListener) {

        mIFileDownloadListener = iFileDownloadListener;
        // For example, path "/data/res" and file name "v2.zip" give "/data/res/v2.zip".
        final String downloadPath = path + "/" + bean.getFileName();
        File f = new File(downloadPath);
        // A file name containing ".." segments or separators could land outside path. Such names
        // are reported as an error with a null task, and nothing is downloaded.
        if (!isInsideDir(new File(path + "/"), f)) {
            mIFileDownloadListener.onError(null,
                    new IllegalArgumentException("Invalid file name: " + bean.getFileName()));
            return;
        }
        // Reuses an existing file only if its MD5 matches bean's. The listener then gets completed
        // with a null task, and no library callbacks follow.
        if (f.exists() && Md5Utils.checkMd5(downloadPath, bean.getMd5())) {
            mIFileDownloadListener.onCompleted(null, downloadPath);
            return;
        }
        fileDownloader = FileDownloader.getImpl();
        // setForceReDownload(true) makes the library fetch again rather than treat an earlier
        // finished task for this URL and path as done; a file reaching this point failed the MD5
        // check or was absent.
        fileDownloader.create(bean.getDownloadUrl()).setPath(downloadPath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void blockComplete(BaseDownloadTask task) throws Throwable {
                        super.blockComplete(task);
                    }

                    @Override
                    protected boolean isInvalid() {
                        return super.isInvalid();
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        mIFileDownloadListener.onPending(task, soFarBytes, totalBytes);
                        // The id is only known from this callback on, so a pause requested before
                        // pending fires does nothing.
                        downloadId = task.getId();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        mIFileDownloadListener.onProgress(bean, task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        mIFileDownloadListener.onCompleted(task, downloadPath);
                        // Clearing the state after completion makes a later pauseDownloadFile a
                        // no-op.
                        restoreDefault();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        mIFileDownloadListener.onPaused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        mIFileDownloadListener.onError(task, e);
                        restoreDefault();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        mIFileDownloadListener.onWarn(task);
                    }
                }).start();
    }

    public static void pauseDownloadFile() {
        if (fileDownloader == null) {
            return;
        }
        // Guards the window between start() and the pending callback, when no id has been recorded
        // yet.
        if (downloadId > 0) {
            fileDownloader.pause(downloadId);
        }
    }

    private static void restoreDefault() {
        downloadId = 0;
        fileDownloader = null;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that a base of "/data/res" does not accept "/data/resX/a". A path that cannot be resolved
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
