/*
 * Opens the HMS custom scan screen for any bridge call, ignoring the request data, and reports the
 * scanned text when the matching activity result comes back. The page gets an answer only for a
 * successful result with request code 1001 and a non-null HmsScan under "SCAN_RESULT";
 * cancellation or a missing result sends no callback.
 */
package com.valnovik.webcomponent.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScan;
import com.valnovik.component.hmsscan.util.HMSScanUtils;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

public class HWScanBridgeHandler extends LifecycleBridgeHandler {
    public static final int REQUEST_CODE_SCAN = 1001;

    @Override
    public void handle(Context context, String data, CallBackFunction function) {

        goQrScan(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN
                && data != null) {
            HmsScan obj = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                mFunction.onCallBack(ResponseData.success(obj.originalValue));
            }
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }

    /**
     * The context must be an Activity, since the result returns through onActivityResult; any
     * other context fails the cast.
     */
    public static void goQrScan(Context context) {
        HMSScanUtils.openCustomScan((Activity)context,REQUEST_CODE_SCAN);
    }
}
