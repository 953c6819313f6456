/*
 * Shows the recording screen: on each creation the activity registers itself with
 * RecordVoiceManager and, on a first start only, places a new RecordVoiceFragment into its
 * container.
 */
package com.valnovik.component.recordvoice.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valnovik.component.recordvoice.R;
import com.valnovik.component.recordvoice.core.RecordVoiceManager;

/**
 * 录音界面：承载 RecordVoiceFragment，并登记到 RecordVoiceManager 以便从外部关闭
 */
public class RecordVoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        RecordVoiceManager.getInstance().setActivity(this);
        // After recreation the fragment manager restores the fragment by itself, so another
        // replace would only throw that one away for a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_record_voice, new RecordVoiceFragment())
                    .commit();
        }
    }
}
