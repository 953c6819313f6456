/*
 * Entry point for file downloads. When no destination directory is given, it picks one under the
 * app-specific external files area, then hands the work to HttpDownloadServer with the current
 * dialog setting. The singleton holds that setting, so calling setShowDialog affects every later
 * download until it is changed again.
 */
package com.valnovik.http.business.server;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.valnovik.http.rxeasyhttp.download.DownloadListener;
import com.valnovik.http.rxeasyhttp.download.HttpDownloadServer;

import java.io.File;

public class DownloadManager {
    private static volatile DownloadManager instance;

    /**
     * Double-checked locking. The volatile field makes the fully constructed instance visible to
     * other threads.
     */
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

    private boolean isShowDialog = true;

    public DownloadManager setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
        return instance;
    }

    public void downloadFile(Context context, String url, DownloadListener listener) {
        downloadFile(context, url, null, null, listener);
    }

    public void downloadFile(Context context, String url, String destDir, String fileName, DownloadListener listener) {
        // An empty or null URL only shows a short toast and returns, and the listener is never
        // called.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "url=null", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty destination falls back to the Downloads folder from getDownloadDir.
        if (TextUtils.isEmpty(destDir))
            destDir = getDownloadDir(context);
        if (TextUtils.isEmpty(fileName)){
        }
        new HttpDownloadServer(context, url, destDir, fileName)
                .setShowDialog(isShowDialog).download(listener);
    }

    public void downloadPicture(Context context, String url, DownloadListener listener) {
        // The file name is left null, so naming is left to HttpDownloadServer.
        downloadFile(context, url, getPictureDir(context), null, listener);
    }

    public String getDownloadDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and getPath then
        // throws a NullPointerException.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    public String getPictureDir(Context context) {
        // Nests Pictures inside the Downloads folder and ends with a separator, giving a path like
        // files/Download/Pictures/.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
    }

}
