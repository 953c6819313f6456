/*
 * Callback pair receiving either the saved file path or an error message from a download.
 */
package com.valnovik.http.rxeasyhttp.download;

public interface  DownloadListener{
    void sucess(String path);
    void fail(String msg);
}
