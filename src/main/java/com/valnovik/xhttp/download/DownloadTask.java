/*
 * Downloads one block's byte range into its place in the save file, working from one stored block
 * record. If the record's downloadedLength has already reached downloadLength, run reports
 * completion without connecting. Otherwise download sends a Range request that starts just after
 * the bytes already saved and writes each chunk at the matching file offset. After each chunk it
 * stores the new progress in the database row and reports the chunk's size. cancelTask is called
 * from another thread and stops the loop after the read in progress.
 */
package com.valnovik.xhttp.download;

import android.content.Context;

import com.valnovik.xhttp.SSLUtils;
import com.valnovik.xhttp.database.DownloadDao;
import com.valnovik.xhttp.database.DownloadInfo;
import com.valnovik.xhttp.database.HttpDatabase;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * @description 下载线程
 */
public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadThread";
    /**
     * Volatile so that a cancelTask call from another thread is seen by the thread running the
     * copy loop.
     */
    private volatile boolean cancel = false;
    private final DownloadTaskListener downloadTaskListener;
    private final DownloadInfo downloadInfo;
    private final DownloadDao downloadDao;

    public DownloadTask(Context context, DownloadInfo downloadInfo, DownloadTaskListener downloadTaskListener) {
        this.downloadInfo = downloadInfo;
        this.downloadTaskListener = downloadTaskListener;
        downloadDao = HttpDatabase.getInstance(context).getDownloadDao();
    }

    /**
     * 取消任务
     */
    public void cancelTask() {
        cancel = true;
    }

    @Override
    public void run() {
        int threadId = downloadInfo.threadId;
        // Any exception, including a response status other than 206, ends in onError with this
        // block's threadId.
        try {
            downloadTaskListener.onStart(threadId);
            // A block that is already full still reports completion, so a resumed download can
            // count every block toward its total.
            if (downloadInfo.downloadedLength >= downloadInfo.downloadLength) {
                downloadTaskListener.onComplete(threadId);
            } else {
                download(downloadInfo);
            }
        } catch (Exception exception) {
            downloadTaskListener.onError(threadId, exception);
        }
    }

    /**
     * 具体下载逻辑
     *
     * @param downloadInfo downloadInfo
     */
    private void download(DownloadInfo downloadInfo) throws Exception {
        int threadId = downloadInfo.threadId;
        String downloadPath = downloadInfo.downloadPath;
        String savePath = downloadInfo.savePath;
        long blockLength = downloadInfo.blockLength;
        long downloadedLength = downloadInfo.downloadedLength;

        URL url = new URL(downloadPath);
        HttpURLConnection connection;
        if (downloadPath.startsWith("https")) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
            connection = httpsConnection;
            SSLSocketFactory socketFactory = SSLUtils.getSocketFactory();
            if (socketFactory != null) {
                httpsConnection.setSSLSocketFactory(socketFactory);
            }
            httpsConnection.setHostnameVerifier(SSLUtils.unSafeHostnameVerifier);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Charset", "UTF-8");
        // Block start plus bytes already saved. For example, blockLength 334, threadId 2 and
        // downloadedLength 100 give offset 434.
        long rangeStart = blockLength * (threadId - 1) + downloadedLength;
        // The Range end is inclusive: 434 + 334 - 100 - 1 = 667, which is the last byte of block 2
        // (2 * 334 - 1).
        connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + (rangeStart + downloadInfo.downloadLength - downloadedLength - 1));
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.connect();
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            int statusCode = connection.getResponseCode();
            // Only 206 is accepted, so a server that ignores Range and sends the whole file with
            // 200 is treated as a failure.
            if (statusCode != HttpURLConnection.HTTP_PARTIAL) {
                throw new Exception(connection.getResponseMessage());
            }
            inputStream = connection.getInputStream();
            final int cacheSize = 1024;
            byte[] bytes = new byte[cacheSize];
            // Mode "rwd" writes file content through to storage on every write, so the progress
            // saved after it matches the file.
            randomAccessFile = new RandomAccessFile(savePath, "rwd");
            randomAccessFile.seek(rangeStart);
            int length;
            while ((length = inputStream.read(bytes, 0, cacheSize)) != -1) {
                // Cancel is checked after a read, so the chunk read at that moment is neither
                // written nor counted.
                if (cancel) {
                    break;
                }
                randomAccessFile.write(bytes, 0, length);
                downloadedLength += length;
                downloadInfo.downloadedLength = downloadedLength;
                // The row is saved after every 1024-byte chunk, so a resume restarts at the last
                // byte written.
                downloadDao.update(downloadInfo);
                // Passes only this chunk's size; the listener adds it to the running total.
                downloadTaskListener.onUpdate(threadId, length);
            }
        } finally {
            // Nested finally blocks make each close run even if the one before it throws, and the
            // connection is always disconnected.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        }
        if (cancel) {
            downloadTaskListener.onCancel(threadId);
        } else {
            // This is also reached when the stream ends before the range does; Downloader2 detects
            // that by comparing totals.
            downloadTaskListener.onComplete(threadId);
        }
    }
}
