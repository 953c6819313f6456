/*
 * Builds the scan screen from an optional CustomConfig in the launching intent. After recreation
 * it reuses the fragment tagged "CustomScan" instead of adding a second one. Picker results
 * arriving at the activity are passed on to that fragment so it can decode a chosen picture.
 */
package com.valnovik.component.hmsscan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.ml.scan.HmsScan;
import com.valnovik.component.hmsscan.R;
import com.valnovik.component.hmsscan.bean.CustomConfig;

/**
 * Hosts CustomScanFragment. A scan shows its text as a toast and returns the HmsScan under
 * "SCAN_RESULT" before the fragment finishes this activity.
 */
public class CustomScanActivity extends AppCompatActivity {


    private CustomScanFragment customScanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();

        setContentView(R.layout.activity_custom_scan);

        initFragment();

    }

    private void initFragment() {
        CustomConfig customConfig = (CustomConfig) getIntent().getSerializableExtra(CustomScanFragment.CUSTOM_KEY);
        customScanFragment = (CustomScanFragment) getSupportFragmentManager().findFragmentByTag("CustomScan");
        // True when the fragment manager recreated the fragment from saved state; it is then
        // already attached with its old arguments, and the intent's config is not applied again.
        boolean restored = customScanFragment != null;
        if (!restored && customConfig != null){
            customScanFragment = CustomScanFragment.newInstance(customConfig);
        }else if (!restored) {
            // With no config in the intent, the fragment keeps its layout's own tip text and
            // button visibility.
            customScanFragment = CustomScanFragment.newInstance();
        }
        // Set on every creation, because a recreated fragment is a new instance whose listener
        // field starts null and would fall back to setting the result without the toast.
        customScanFragment.setScanResultListener(new CustomScanFragment.ScanResultListener() {
            @Override
            public void onResult(HmsScan hmsScan) {
                Toast.makeText(CustomScanActivity.this,hmsScan.originalValue,Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", hmsScan));
            }
        });
        // Only a new fragment is added; adding a restored one again would put two scanners in
        // fl_fragment.
        if (!restored) {
            getSupportFragmentManager().
                    beginTransaction().
                    add(R.id.fl_fragment,customScanFragment,"CustomScan").
                    commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customScanFragment != null) {
            // The fragment's handler ignores anything but a successful photo-picker result, so
            // forwarding every result here is harmless.
            customScanFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
