/*
 * Retries a failed download by sending message 2, which is DefaultUpdater's MSG_DOWNLOAD_APK, to
 * the current update handler; a cancelled run sends nothing.
 */
package com.valnovik.component.updater;

/**
 * 下载重试处理器
 */
class DownloadRetryHandler extends RetryHandler {

    final DefaultUpdater updater;

    DownloadRetryHandler(final DefaultUpdater updater) {
      this.updater = updater;
    }

    @Override
    public void retry() {
      if (DefaultUpdater.sUpdateHandler != null) {
        DefaultUpdater.sUpdateHandler.sendEmptyMessage(2);
      }
    }
  }
