// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: upload progress on the main thread.
package com.zhouyou.http.body;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressResponseCallBack {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Called on the main thread. */
    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);

    /** Called by the writing thread; passes the values on to the main thread. */
    public void onResponseProgress(final long bytesRead, final long contentLength, final boolean done) {
        mainHandler.post(() -> onUIResponseProgress(bytesRead, contentLength, done));
    }
}
