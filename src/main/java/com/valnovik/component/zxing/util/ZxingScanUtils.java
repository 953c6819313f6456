package com.valnovik.component.zxing.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.zxing.bean.ZxingConfig;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.List;

/**
 * Opens the ZXing capture screen once the camera permission is granted. The result ("codedContent",
 * and "codedBitmap" as a file path) arrives in the activity's onActivityResult under requestCode.
 */
public class ZxingScanUtils {

    public static void openScan(Activity activity, int requestCode, ZxingConfig config) {
        CompatPermissionUtils.permission(Manifest.permission.CAMERA)
                .callback(new CompatPermissionUtils.SingleCallback() {
                    @Override
                    public void callback(boolean isGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                        if (isGranted) {
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            intent.putExtra("zxingConfig", config);
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            Toast.makeText(activity, "请添加权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .request();
    }
}
