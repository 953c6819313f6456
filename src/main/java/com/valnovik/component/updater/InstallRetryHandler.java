/*
 * Retries a failed install by sending message 4, which is DefaultUpdater's MSG_CHECK_INSTALL, so
 * the permission check and the installer launch run again; a cancelled run sends nothing.
 */
package com.valnovik.component.updater;

import android.os.Message;

/**
 * 安装包失败重试的处理器
 */
class InstallRetryHandler extends RetryHandler {
    final DefaultUpdater updater;

    InstallRetryHandler(final DefaultUpdater updater) {
      this.updater = updater;
    }

    @Override
    public void retry() {
      if (DefaultUpdater.sUpdateHandler != null) {
        Message message = DefaultUpdater.sUpdateHandler.obtainMessage();
        message.what = 4;

        // Attaches the force-update flag from the updater's info, in the same way
        // DefaultUpdater.onActivityResult does.
        message.obj = updater.updateInfo.isForceUpdate();
        DefaultUpdater.sUpdateHandler.sendMessage(message);
      }
    }
  }
