/*
 * Callbacks from each block task, tagged with its threadId; onUpdate carries only the bytes newly
 * written.
 */
package com.valnovik.xhttp.download;

public interface DownloadTaskListener {

    void onStart(int threadId);

    void onUpdate(int threadId, long downloadBytes);

    void onComplete(int threadId);

    void onCancel(int threadId);

    void onError(int threadId, Exception exception);
}
