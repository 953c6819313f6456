/*
 * Callback contract that FileDownloadUtils.downloadFile drives. It relays the library's download
 * events, and also reports a rejected file name through onError and an already-matching local file
 * through onCompleted, in both cases with a null task.
 */
package com.valnovik.component.h5updatelib.listener;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.valnovik.component.h5updatelib.bean.UpdateInfo;

public interface IFileDownloadListener {

    void onPending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes);

    void onProgress(UpdateInfo.BodyBean.ResourceVersionInfoBean bean, final BaseDownloadTask task, final int soFarBytes, final int totalBytes);

    /**
     * path is the full save path built by downloadFile; task is null when the existing file
     * already passed its MD5 check and no download ran.
     */
    void onCompleted(final BaseDownloadTask task, String path);

    void onPaused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes);

    void onError(final BaseDownloadTask task, final Throwable e);

    void onWarn(final BaseDownloadTask task);
}
