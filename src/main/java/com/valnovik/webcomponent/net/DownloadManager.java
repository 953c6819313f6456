/*
 * A lazily created singleton that starts file downloads through HttpDownloadServer and reports the
 * result to the caller's DownloadListener. The shorter overloads fill in a destination: the app's
 * external files Downloads folder by default, or a Pictures subfolder inside it for pictures. All
 * paths end in the five-argument downloadFile.
 */
package com.valnovik.webcomponent.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.valnovik.http.rxeasyhttp.download.DownloadListener;
import com.valnovik.http.rxeasyhttp.download.HttpDownloadServer;

import java.io.File;

public class DownloadManager {
    /**
     * volatile makes the double-checked locking in get publish a fully built instance to other
     * threads.
     */
    private static volatile DownloadManager instance = null;

    public static DownloadManager get() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadFile(Context context, String url, DownloadListener downloadListener) {
        // A null directory selects the default Downloads folder, and the null file name is passed
        // on to HttpDownloadServer as is.
        downloadFile(context, url, null, null, downloadListener);
    }

    public void downloadFile(Context context, String url, String destFileDir, String destFileName, DownloadListener downloadListener) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null url shows a toast and returns without calling the listener.
            Toast.makeText(context, "url=null", Toast.LENGTH_SHORT).show();
            return;
        }
        String downloadDir;
        if (TextUtils.isEmpty(destFileDir)) {
            downloadDir = getDownloadDir(context);
        } else {
            downloadDir = destFileDir;
        }
        TextUtils.isEmpty(destFileName);
        HttpDownloadServer server = new HttpDownloadServer(context, url, downloadDir, destFileName);
        server.download(downloadListener);
    }


    public void downloadPicture(Context context, String url, DownloadListener downloadListener) {
        downloadFile(context, url, getPictureDir(context), null, downloadListener);
    }

    private String getDownloadDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and getPath would
        // then throw.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    private String getPictureDir(Context context) {
        // This yields a path such as <external files>/Download/Pictures/, with a trailing
        // separator.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
    }
}
