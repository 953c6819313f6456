// Stand-in for HMS Scan Kit's default scanning screen (not served): a full-screen RemoteView that
// returns the first code read under "SCAN_RESULT".
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanKitActivity extends Activity {
    static final String EXTRA_SCAN_TYPES = "scanTypes";

    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int types = getIntent().getIntExtra(EXTRA_SCAN_TYPES, 0);
        // The screen is a bare camera preview: there is no torch button, no album button and no
        // scan frame overlay as in the kit's default view.
        remoteView = new RemoteView.Builder().setContext(this).setContinuouslyScan(false)
                .setFormat(types).build();
        remoteView.onCreate(savedInstanceState);
        remoteView.setOnResultCallback(result -> {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result[0]));
            finish();
        });
        setContentView(remoteView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }
}
