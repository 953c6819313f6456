/*
 * Callback that reports upload progress as a current count against a maximum.
 */
package com.valnovik.xhttp.request;

public interface UploadCallback {
    void onProgress(long progress, long max);
}
