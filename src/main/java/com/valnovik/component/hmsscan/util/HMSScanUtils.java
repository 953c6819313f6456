/*
 * Checks camera permission through CompatPermissionUtils and then starts a scanner for a result.
 * One path starts the scan kit's built-in scanner, limited to QR codes. The other launches
 * CustomScanActivity, with an optional CustomConfig. Either way the result reaches the calling
 * activity's onActivityResult under the given requestCode. If permission is not fully granted, a
 * short toast is shown and no scanner is started.
 */
package com.valnovik.component.hmsscan.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.valnovik.component.hmsscan.bean.CustomConfig;
import com.valnovik.component.hmsscan.ui.CustomScanActivity;
import com.valnovik.component.hmsscan.ui.CustomScanFragment;
import com.valnovik.component.permissionlib.CompatPermissionUtils;

import java.util.List;

/**
 * 华为scan工具类
 */
public class HMSScanUtils {

    /**
     * 打开默认扫码
     *
     * @param activity    请求activity
     * @param requestCode 请求码
     */
    public static void openScan(Activity activity, int requestCode) {
        // The permission request answers through the callback, so the scanner is launched from
        // inside it, not when this method returns.
        CompatPermissionUtils.permission(Manifest.permission.CAMERA)
                .callback(new CompatPermissionUtils.SingleCallback() {
                    @Override
                    public void callback(boolean allGranted, List<String> grantedList, List<String> deniedList, List<String> foreverDeniedList) {
                        if (allGranted) {// 有权限
                            // The options allow only the QR code type, so other barcode formats
                            // are not recognized by this scanner.
                            ScanUtil.startScan(activity, requestCode, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).create());
                        } else {//没权限
                            Toast.makeText(activity, "请添加权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .request();

    }

    /**
     * 打开自定义扫码
     *
     * @param activity    请求activity
     * @param requestCode 请求码
     */
    public static void openCustomScan(Activity activity, int requestCode) {
        // Passing null means no config extra is put on the intent.
        openCustomScan(activity, requestCode, null);
    }


    /**
     * 打开自定义扫码
     *
     * @param activity     请求activity
     * @param requestCode  请求码
     * @param customConfig 自定义配置
     */
    public static void openCustomScan(Activity activity, int requestCode, CustomConfig customConfig) {
        CompatPermissionUtils.permission(Manifest.permission.CAMERA)
                .callback(new CompatPermissionUtils.SingleCallback() {
                    @Override
                    public void callback(boolean allGranted, List<String> grantedList, List<String> deniedList, List<String> foreverDeniedList) {
                        if (allGranted) {// 有权限
                            Intent intent = new Intent(activity, CustomScanActivity.class);
                            // Putting the config as an intent extra requires CustomConfig to be
                            // Parcelable or Serializable. The key is the one CustomScanFragment
                            // exposes.
                            if (customConfig != null) {
                                intent.putExtra(CustomScanFragment.CUSTOM_KEY, customConfig);
                            }
                            activity.startActivityForResult(intent, requestCode);
                        } else {//没权限
                            Toast.makeText(activity, "请添加权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .request();
    }

}
