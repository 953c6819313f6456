/*
 * Callbacks for a whole download: start, progress as bytes so far against total size, and how it
 * ended.
 */
package com.valnovik.xhttp.download;

public interface DownloadListener {
    void onStart();

    void onUpdate(long downloadedLength, long totalLength);

    void onComplete();

    void onCancel();

    void onError(Exception exception);
}
