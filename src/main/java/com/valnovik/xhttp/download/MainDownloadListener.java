/*
 * Forwards each download callback to the main thread by posting it to a Handler on the main
 * Looper. The wrapped listener is then called there in the order the posts were made, not on the
 * worker thread that raised the event. Progress values are captured when posted, so each update
 * keeps its own numbers.
 */
package com.valnovik.xhttp.download;

import android.os.Handler;
import android.os.Looper;

/**
 * @description 主线程回调监听
 */
class MainDownloadListener implements DownloadListener {
    private final DownloadListener listener;
    private final Handler mainHandler;

    public MainDownloadListener(DownloadListener listener) {
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStart() {
        mainHandler.post(listener::onStart);
    }

    @Override
    public void onUpdate(long downloadedLength, long fileSize) {
        mainHandler.post(() -> listener.onUpdate(downloadedLength, fileSize));
    }

    @Override
    public void onComplete() {
        mainHandler.post(listener::onComplete);
    }

    @Override
    public void onCancel() {
        mainHandler.post(listener::onCancel);
    }

    @Override
    public void onError(Exception exception) {
        mainHandler.post(() -> listener.onError(exception));
    }
}
