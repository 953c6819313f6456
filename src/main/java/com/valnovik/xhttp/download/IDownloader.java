/*
 * Controls a downloader: start it, cancel it, and check whether it was cancelled.
 */
package com.valnovik.xhttp.download;

public interface IDownloader {

    void execute();

    void cancel();

    boolean isCancel();
}
