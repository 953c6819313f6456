// Stand-in for HMS Scan Kit's HmsScanFrame (not served): a picture or camera frame to decode.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

public class HmsScanFrame {
    private final Bitmap bitmap;

    public HmsScanFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
