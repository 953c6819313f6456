// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: supplies a request's dialog.
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
