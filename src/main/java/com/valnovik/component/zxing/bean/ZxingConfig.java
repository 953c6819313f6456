package com.valnovik.component.zxing.bean;

/**
 * Capture options, plus whether the caller wants the scanned picture back (the capture screen
 * always returns its path; the caller reads it only when it asked).
 */
public class ZxingConfig extends com.yzq.zxinglibrary.bean.ZxingConfig {
    private boolean returnScanImage;

    public boolean isReturnScanImage() {
        return returnScanImage;
    }

    public void setReturnScanImage(boolean returnScanImage) {
        this.returnScanImage = returnScanImage;
    }
}
