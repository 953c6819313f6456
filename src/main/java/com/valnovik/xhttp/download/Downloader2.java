/*
 * Downloads downloadPath into savePath, either as one stream or, when breakPoint is on, as
 * threadCount resumable byte blocks. execute marks the downloader RUNNING and queues a setup job
 * on the pool. The job creates the parent folder, may check saved block rows against the file on
 * disk, then sends a GET to learn the size. With breakPoint it closes that connection and starts
 * one DownloadTask per block on the same pool. Otherwise it streams that response body into the
 * file. The tasks report back through the DownloadTaskListener methods here. These combine
 * per-block deltas into one total, send a single completion once every block finishes, and cancel
 * the other blocks on the first error.
 */
package com.valnovik.xhttp.download;

import static com.valnovik.xhttp.download.DownloadStatus.BREAK_POINT;
import static com.valnovik.xhttp.download.DownloadStatus.CANCEL;
import static com.valnovik.xhttp.download.DownloadStatus.COMPLETED;
import static com.valnovik.xhttp.download.DownloadStatus.ERROR;
import static com.valnovik.xhttp.download.DownloadStatus.IDLE;
import static com.valnovik.xhttp.download.DownloadStatus.RUNNING;

import android.content.Context;

import com.valnovik.xhttp.SSLUtils;
import com.valnovik.xhttp.database.DownloadDao;
import com.valnovik.xhttp.database.DownloadInfo;
import com.valnovik.xhttp.database.HttpDatabase;
import com.valnovik.xhttp.utils.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * @description 分块下载
 */
public class Downloader2 implements IDownloader, DownloadTaskListener {
    private static final String TAG = "Downloader2";
    private final Context context;
    private final String downloadPath;
    private final String savePath;
    /**
     * Stays 1 when the builder gives 0 or less; it sets both the pool size and the block count.
     */
    private int threadCount = 1;
    private final boolean breakPoint;
    private DownloadListener listener;

    private final List<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Running byte total across all blocks; on resume it starts from the saved count, and it is
     * compared with fileSize to decide success.
     */
    private final AtomicLong downloadedLength = new AtomicLong(0);
    /**
     * Counts block completions; the outcome is decided when it reaches threadCount.
     */
    private final AtomicInteger completedThreadCount = new AtomicInteger(0);
    /**
     * Lets only the first failing block report; it is reset by execute.
     */
    private final AtomicInteger errorThreadCount = new AtomicInteger(0);
    /**
     * Set from Content-Length in requestFileInfo and still 0 before that, so any earlier progress
     * report shows a total of 0.
     */
    private long fileSize = 0;

    private final Executor workExecutor;

    /**
     * Read and written by the caller's thread, the setup job and the block threads.
     */
    private DownloadStatus downloadStatus = IDLE;

    private final DownloadDao downloadDao;

    /**
     * Key for the block rows. It is built from both the URL and the save path, so the same URL
     * saved to two places gets separate records.
     */
    private final String downloadId;

    public Downloader2(Builder builder) {
        context = builder.context;
        downloadPath = builder.downloadPath;
        savePath = builder.savePath;
        if (builder.threadCount > 0) {
            threadCount = builder.threadCount;
        }
        breakPoint = builder.breakPoint;
        listener = builder.listener;
        // The threads end once idle, so a finished downloader leaves none behind.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threadCount + 1, threadCount + 1,
                1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        pool.allowCoreThreadTimeOut(true);
        // threadCount + 1 threads let the setup job and every block task run at the same time.
        workExecutor = pool;
        downloadDao = HttpDatabase.getInstance(context).getDownloadDao();
        downloadId = DigestUtils.md5(downloadPath, savePath);
    }


    @Override
    public void onStart(int threadId) {

    }

    @Override
    public void onUpdate(int threadId, long downloadedBytes) {
        // Adds the block's delta to the shared total and reports the new sum. For example, after
        // resuming at 500, two 1024-byte chunks report 1524 and then 2548.
        listener.onUpdate(downloadedLength.addAndGet(downloadedBytes), fileSize);
    }

    @Override
    public void onComplete(int threadId) {

        // Only the block that brings the count to threadCount decides the outcome; a block cut
        // short leaves the total below fileSize and becomes an error.
        if (completedThreadCount.incrementAndGet() == threadCount) {
            // After cancel() the listener has already received onCancel.
            if (isCancel()) {
                return;
            }
            if (downloadedLength.get() == fileSize) {
                downloadStatus = COMPLETED;
                listener.onComplete();
            } else {
                downloadStatus = ERROR;
                listener.onError(new Exception("下载失败"));
            }
        }
    }

    @Override
    public void onCancel(int threadId) {

    }

    @Override
    public void onError(int threadId, Exception exception) {
        // getAndIncrement returns the old value, so only the first failure continues; later ones
        // are ignored.
        if (errorThreadCount.getAndIncrement() == 0) {
            if (isCancel()) {
                return;
            }
            // Uses the same lock as requestFileInfo and cancel, so every task registered so far
            // gets cancelled.
            synchronized (downloadTasks) {
                for (DownloadTask downloadTask : downloadTasks) {
                    downloadTask.cancelTask();
                }
            }
            downloadStatus = ERROR;
            listener.onError(exception);
        }
    }

    @Override
    public void execute() {
        // Synchronized so that two concurrent calls cannot both get past the RUNNING check.
        synchronized (this) {
            if (downloadStatus == RUNNING) {
                return;
            }
            downloadStatus = RUNNING;
            // Resets the counters so a run after an error or a cancel counts from zero.
            completedThreadCount.set(0);
            errorThreadCount.set(0);
            listener.onStart();
            // The rest of the work runs on the pool, so execute returns at once.
            workExecutor.execute(() -> {
                checkLocalFile();
                // checkLocalFile has already reported this error.
                if (downloadStatus == ERROR) {
                    return;
                }
                if (breakPoint) {
                    checkDownloadStatus();
                    // A file already complete on disk is reported as complete without any network
                    // request.
                    if (downloadStatus == COMPLETED) {
                        listener.onComplete();
                        return;
                    }
                }
                requestFileInfo();
            });
        }
    }

    /**
     * 检测文件路径
     */
    public void checkLocalFile() {
        File saveFile = new File(savePath);
        File parent = saveFile.getParentFile();
        // The parent is null when savePath has no folder part, such as a bare file name.
        if (parent == null) {
            downloadStatus = ERROR;
            if (listener != null) {
                listener.onError(new Exception("无法创建文件"));
            }
        } else if (!parent.exists()) {
            boolean result = parent.mkdirs();
            if (!result) {
                downloadStatus = ERROR;
                if (listener != null) {
                    listener.onError(new Exception("创建文件失败"));
                }
            }
        }
    }

    /**
     * 检测下载状态
     */
    public void checkDownloadStatus() {
        File saveFile = new File(savePath);
        // With no file, any saved rows are stale, so they are deleted and the download starts
        // over.
        if (!saveFile.exists()) {
            downloadDao.delete(downloadId);
            return;
        }
        List<DownloadInfo> downloadInfos = downloadDao.queryAll(downloadId);
        // A file with no rows cannot be resumed, so it is deleted.
        if (downloadInfos == null || downloadInfos.size() == 0) {
            saveFile.delete();
            return;
        }
        long count = 0;
        long length = 0;
        try {
            FileInputStream fis = new FileInputStream(saveFile);
            FileChannel channel = fis.getChannel();
            // If the file cannot be read, length stays 0.
            length = fis.getChannel().size();
            channel.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long total = 0;
        for (DownloadInfo downloadInfo : downloadInfos) {
            count += downloadInfo.downloadedLength;
            total += downloadInfo.downloadLength;
        }
        // The file ends at the last byte written, so a cut-short last block also gives count == length.
        if (count == length && count == total) {
            downloadStatus = COMPLETED;
        } else if (count > length) {
            downloadDao.delete(downloadId);
            saveFile.delete();
        } else if (downloadInfos.size() != threadCount) {
            downloadDao.delete(downloadId);
            saveFile.delete();
        } else {
            // Resumable: the total starts at the bytes already saved, and the status tells
            // requestFileInfo to reuse the rows.
            downloadedLength.set(count);
            downloadStatus = BREAK_POINT;
        }
    }

    /**
     * 请求文件信息
     */
    private void requestFileInfo() {
        // Drops tasks left from an earlier run.
        downloadTasks.clear();
        try {
            URL url = new URL(downloadPath);
            HttpURLConnection httpURLConnection = createHttpUrlConnection(url);
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.connect();
            int statusCode = httpURLConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                String message = httpURLConnection.getResponseMessage();
                httpURLConnection.disconnect();
                throw new Exception(message);
            }
            // getContentLength gives -1 when the header is missing, which the check below rejects.
            long contentLength = httpURLConnection.getContentLength();
            fileSize = contentLength;
            if (contentLength <= 0) {
                throw new RuntimeException("获取文件大小失败");
            }
            if (breakPoint && threadCount > 0) {
                // Only the size is needed here; the body is fetched through Range requests.
                httpURLConnection.disconnect();
                // The server's file is now smaller than what was saved, so the rows are deleted
                // and the query below builds new ones.
                if (contentLength < downloadedLength.get()) {
                    downloadDao.delete(downloadId);
                }
                long blockLength;
                // Rounds up: 1000 bytes over 3 threads gives 334, 334 and 1000 - 668 = 332.
                if (fileSize % threadCount == 0) {
                    blockLength = fileSize / threadCount;
                } else {
                    blockLength = fileSize / threadCount + 1;
                }
                for (int i = 0; i < threadCount; i++) {
                    int threadId = i + 1;
                    // An existing row resumes where it stopped; a new one starts at 0.
                    DownloadInfo downloadInfo = downloadDao.query(downloadId, threadId);
                    if (downloadInfo == null) {
                        downloadInfo = new DownloadInfo();
                        downloadInfo.downloadId = downloadId;
                        downloadInfo.threadId = threadId;
                        downloadInfo.downloadPath = downloadPath;
                        downloadInfo.savePath = savePath;
                        downloadInfo.blockLength = blockLength;
                        if (threadId < threadCount) {
                            downloadInfo.downloadLength = blockLength;
                        } else {
                            // The last block takes what is left after the full-size blocks.
                            downloadInfo.downloadLength = fileSize - blockLength * (threadCount - 1);
                        }
                        downloadInfo.downloadedLength = 0;
                        downloadDao.insert(downloadInfo);
                    }
                    DownloadTask downloadTask = new DownloadTask(context, downloadInfo, this);
                    synchronized (downloadTasks) {
                        // Checked under the same lock as cancel(): a task is either added before
                        // cancel's loop runs, and so gets cancelled, or it is never started.
                        if (isCancel()) {
                            break;
                        }
                        downloadTasks.add(downloadTask);
                        workExecutor.execute(downloadTask);
                    }
                }
            } else {
                // Without breakPoint, the body of this response is the file itself.
                downloadFile(httpURLConnection.getInputStream());
            }
        } catch (Exception exception) {
            // Catches failures that happen before any block starts; block failures arrive through
            // onError(int, Exception).
            downloadStatus = ERROR;
            listener.onError(exception);
        }
    }

    /**
     * 下载文件
     *
     * @param inputStream 输入流
     */
    private void downloadFile(InputStream inputStream) throws Exception {
        // Opens savePath without append, so the file is truncated and written from the start.
        FileOutputStream fileOutputStream = new FileOutputStream(savePath);
        try {
            final int cacheSize = 1024;
            byte[] bytes = new byte[cacheSize];
            int length;
            while ((length = inputStream.read(bytes, 0, cacheSize)) != -1) {
                // The chunk read when cancel is seen is dropped.
                if (isCancel()) {
                    break;
                }
                fileOutputStream.write(bytes, 0, length);
                listener.onUpdate(downloadedLength.addAndGet(length), fileSize);
            }
        } finally {
            fileOutputStream.close();
            inputStream.close();
        }
        // When cancelled, cancel() has already sent onCancel.
        if (!isCancel()) {
            downloadStatus = COMPLETED;
            listener.onComplete();
        }
    }

    /**
     * 创建http/https连接
     *
     * @param downloadUrl downloadUrl
     */
    private HttpURLConnection createHttpUrlConnection(URL downloadUrl) throws Exception {
        HttpURLConnection httpURLConnection;
        if (downloadUrl.getProtocol().startsWith("https")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) downloadUrl.openConnection();
            httpURLConnection = httpsURLConnection;
            SSLSocketFactory socketFactory = SSLUtils.getSocketFactory();
            // Unlike DownloadTask, which falls back to the default factory, a missing factory
            // fails the request here.
            if (socketFactory == null) {
                throw new Exception("自签证书认证失败");
            }
            httpsURLConnection.setSSLSocketFactory(socketFactory);
            httpsURLConnection.setHostnameVerifier(SSLUtils.unSafeHostnameVerifier);
        } else {
            httpURLConnection = (HttpURLConnection) downloadUrl.openConnection();
        }
        return httpURLConnection;
    }

    @Override
    public void cancel() {
        synchronized (downloadTasks) {
            // The status is set under the lock so that requestFileInfo stops adding tasks.
            downloadStatus = CANCEL;
            for (DownloadTask downloadTask : downloadTasks) {
                downloadTask.cancelTask();
            }
        }
        // Sent even when nothing is running.
        listener.onCancel();
    }

    @Override
    public boolean isCancel() {
        return downloadStatus == CANCEL;
    }


    /**
     * 获取下载状态
     */
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }


    /**
     * Gathers the settings; context is given only to build.
     */
    public static class Builder {
        /**
         * 上下文
         */
        private Context context;
        /**
         * 下载路径
         */
        private String downloadPath;
        /**
         * 保存路径
         */
        private String savePath;
        /**
         * 下载线程数量
         */
        private int threadCount;
        /**
         * 是否回调至主线程
         */
        private boolean callbackToUIThread;
        /**
         * 是否开启断点续传
         */
        private boolean breakPoint;
        /**
         * 下载回调监听
         */
        private DownloadListener listener;

        public Builder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setCallbackToUIThread(boolean callbackToUIThread) {
            this.callbackToUIThread = callbackToUIThread;
            return this;
        }

        public Builder setBreakPoint(boolean breakPoint) {
            this.breakPoint = breakPoint;
            return this;
        }

        public Builder setDownloadListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Downloader2 build(Context context) {
            this.context = context;
            Downloader2 downloader = new Downloader2(this);
            if (callbackToUIThread) {
                // Swaps in the main-thread wrapper after construction, so the downloader's
                // callbacks go through it.
                downloader.listener = new MainDownloadListener(listener);
            }
            return downloader;
        }
    }
}
