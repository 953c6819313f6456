/*
 * Full-screen host that hands the launching intent's extras unchanged to MultiCodeScanFragment as
 * its arguments; with no intent or no extras it passes null. On every onCreate, including
 * recreation, a new fragment replaces whatever is in fl_container.
 */
package com.valnovik.component.hmsscan.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.valnovik.component.hmsscan.R;

public class MultiCodeScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .fullScreen(true)
                .init();
        setContentView(R.layout.activity_multi_code_scan);

        Intent intent = getIntent();
        Bundle arguments = null;
        if (intent != null) {
            arguments = intent.getExtras();
        }

        MultiCodeScanFragment fragment = MultiCodeScanFragment.newInstance(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container,fragment)
                .commit();
    }
}
