// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: a GET whose reply is saved to a file.
package com.zhouyou.http.request;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The file is saved as savePath/saveName. Without a path: the app's external Download folder
 * (else its files folder); without a name: the reply's Content-Disposition file name, else the
 * url's last path segment.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    /** Runs the callback on the main thread (see DownloadProgressCallBack). */
    public <T> Disposable execute(final DownloadProgressCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        return Observable.<String>create(emitter -> {
            Request request = buildRequest();
            HttpLog.d("download " + request.url());
            try (Response response = EasyHttp.getInstance().getOkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
                }
                File file = new File(saveDir(), fileName(response));
                long total = body.contentLength();
                long read = 0;
                long lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        read += n;
                        long percent = total > 0 ? read * 100 / total : -1;
                        if (percent != lastPercent && read != total) {
                            lastPercent = percent;
                            final long bytes = read;
                            main.post(() -> callBack.update(bytes, total, false));
                        }
                    }
                }
                if (read > 0) {
                    final long bytes = read;
                    main.post(() -> callBack.update(bytes, total > 0 ? total : bytes, true));
                }
                emitter.onNext(file.getAbsolutePath());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(path -> main.post(() -> callBack.onComplete(path)),
                        e -> main.post(() -> callBack.onError(ApiException.handleException(e))));
    }

    private File saveDir() throws IOException {
        File dir;
        if (!TextUtils.isEmpty(savePath)) {
            dir = new File(savePath);
        } else {
            Context context = EasyHttp.getContext();
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    private String fileName(Response response) {
        if (!TextUtils.isEmpty(saveName)) {
            return saveName;
        }
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int at = disposition.indexOf("filename=");
            if (at >= 0) {
                String name = disposition.substring(at + 9).replace("\"", "").trim();
                name = name.substring(name.lastIndexOf('/') + 1);
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download_" + System.currentTimeMillis() : last;
    }
}
