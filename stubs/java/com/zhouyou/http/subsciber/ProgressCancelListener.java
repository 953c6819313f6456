// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: told when a dialog is cancelled.
package com.zhouyou.http.subsciber;

public interface ProgressCancelListener {
    void onCancelProgress();
}
