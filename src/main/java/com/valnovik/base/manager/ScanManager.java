/*
 * Starts the ZXing library's capture activity for QR scanning, with full-screen scanning turned
 * off.
 */
package com.valnovik.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

public class ScanManager {

    public static final int REQUEST_CODE_SCAN = 111;

    public static void goQrScan(Context context) {
        openQrScan(context);
    }

    /**
     * The context must be an Activity because it is cast. The scan result returns to that
     * activity's onActivityResult with REQUEST_CODE_SCAN, which is 111.
     */
    public static void openQrScan(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setFullScreenScan(false);
        intent.putExtra("zxingConfig", config);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

}
