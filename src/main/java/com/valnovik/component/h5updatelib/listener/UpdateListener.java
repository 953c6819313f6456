/*
 * Collects the overall H5 update status callbacks. Each public setX method forwards to a matching
 * onX hook, so the code that reports progress calls setX and subclasses override onX. Only onError
 * and onCompleted are abstract and must be implemented; the other hooks do nothing by default.
 */
package com.valnovik.component.h5updatelib.listener;

import com.valnovik.component.h5updatelib.H5UpdateError;

/**
 * H5升级总的状态回调
 */
public abstract class UpdateListener {

    public void setDownloadFile() {
        onDownloadFile();
    }

    protected void onDownloadFile() {

    }

    public void setProgress(int fileOsSize, int downloadSize, int totalSize) {
        onProgress(fileOsSize, downloadSize, totalSize);
    }

    protected void onProgress(int fileOsSize, int downloadSize, int totalSize) {

    }

    public void setError(H5UpdateError updateError, String beanName) {
        onError(updateError, beanName);
    }

    public void setCompleted() {
        onCompleted();
    }

    public void setCancel() {
        onCancel();
    }

    public void setDownloadWarn(Object object) {
        onDownloadWarn(object);
    }

    public void setUnZipConplete(String path, String msg) {
        onUnZipCompleted(path, msg);
    }

    /**
     * Unlike the other hooks this one is public, so callers can invoke it directly and bypass
     * setDownloadWarn.
     */
    public void onDownloadWarn(Object object) {

    }

    protected void onUnZipCompleted(String path, String msg) {

    }

    /**
     * setError passes beanName through unchanged.
     */
    protected abstract void onError(H5UpdateError updateError, String beanName);

    protected void onCancel() {

    }

    protected abstract void onCompleted();

}
