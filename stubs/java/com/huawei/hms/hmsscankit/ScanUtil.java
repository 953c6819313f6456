// Stand-in for HMS Scan Kit's ScanUtil (not served): decodes pictures and frames with ZXing core,
// and startScan opens the stand-in ScanKitActivity.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;

public class ScanUtil {

    /**
     * Opens the scanning screen; its result carries the HmsScan under "SCAN_RESULT".
     */
    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanKitActivity.class);
        intent.putExtra(ScanKitActivity.EXTRA_SCAN_TYPES, options == null ? 0 : options.scanTypes);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Codes in a picture; null options read every format. Empty when none is found.
     */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        return ScanDecoder.decode(bitmap, options == null ? 0 : options.scanTypes, false);
    }

    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        int types = options == null ? HmsScan.QRCODE_SCAN_TYPE : options.scanTypes;
        boolean multi = options != null && options.multiMode;
        return new HmsScanResult(ScanDecoder.decode(frame.getBitmap(), types, multi));
    }
}
