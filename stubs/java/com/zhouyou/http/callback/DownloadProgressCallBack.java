// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: a download's callback.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * All methods run on the main thread: onStart, update as bytes arrive, then onComplete with the
 * saved file's path, or onError.
 */
public abstract class DownloadProgressCallBack<T> {
    public abstract void onStart();

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
