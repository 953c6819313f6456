// Stand-in for HMS Scan Kit's OnResultCallback (not served): receives the codes RemoteView read.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
