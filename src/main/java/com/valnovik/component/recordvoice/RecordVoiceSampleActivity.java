/*
 * Demo screen for the voice recorder and audio player. Its buttons change the shared
 * RecordVoiceManager settings, open the recording screen, close it, and play back a file. The
 * recorded file's path flows from the result listener into the text field, and the play button
 * reads it back from there.
 */
package com.valnovik.component.recordvoice;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.component.recordvoice.core.RecordVoiceManager;
import com.valnovik.component.recordvoice.core.RecordVoiceResultListener;
import com.valnovik.component.recordvoice.lib.AudioPlayManager;
import com.valnovik.component.recordvoice.lib.IAudioPlayListener;

public class RecordVoiceSampleActivity extends Activity implements View.OnClickListener {

    private EditText et_path;
    private TextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_voice_sample);

        et_path = findViewById(R.id.et_path);
        tv_info = findViewById(R.id.tv_info);
        findViewById(R.id.bt_stytle).setOnClickListener(this);
        findViewById(R.id.bt_duration).setOnClickListener(this);
        findViewById(R.id.bt_record_voice).setOnClickListener(this);
        findViewById(R.id.bt_close).setOnClickListener(this);
        findViewById(R.id.bt_play_voice).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The style stays on the singleton manager, so it applies to every later recording screen,
        // not just the next one.
        if (id == R.id.bt_stytle) {
            RecordVoiceManager.getInstance().setStyle("2");
        } else if (id == R.id.bt_duration) {

            // This value is overwritten with 60 whenever the record button is pressed, so it only
            // matters for recordings started elsewhere.
            RecordVoiceManager.getInstance().setMaxVoiceDuration(getBaseContext(), 30);
        } else if (id == R.id.bt_record_voice) {
            // Settings are chained on the singleton and must be set before startActivity, since
            // the recording screen reads them from the manager.
            RecordVoiceManager.getInstance()
                    .setMaxVoiceDuration(getBaseContext(), 60)
                    .setPath(getBaseContext().getExternalFilesDir("RecordVoice").getPath())
                    .setResultListener(new RecordVoiceResultListener() {
                        @Override
                        public void result(String path) {
                            // Putting the result in the field lets the play button replay the
                            // latest recording without further wiring.
                            et_path.setText(path);
                        }
                    })
                    .startActivity(getBaseContext())
            ;

        } else if (id == R.id.bt_close) {
            // Has no effect unless the recording screen has registered itself with the manager.
            RecordVoiceManager.getInstance().closeRecordVoiceView();
        } else if (id == R.id.bt_play_voice) {
            String path = et_path.getText().toString().trim();
            // Blank or whitespace-only input is rejected here, since trim runs first.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(getBaseContext(), "path = null", Toast.LENGTH_SHORT).show();
                return;
            }

            playVoice(path);

        }
    }

    public void playVoice(String path) {
        Uri mUri = Uri.parse(path);
        // The listener only logs and shows toasts; onStop is logged but shows no toast.
        AudioPlayManager.getInstance().startPlay(getBaseContext(), mUri, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                LogUtil.log("onStart");
                Toast.makeText(getBaseContext(), "onStart", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStop(Uri uri) {
                LogUtil.log("onStop");
            }

            @Override
            public void onComplete(Uri uri) {
                LogUtil.log("onComplete");
                Toast.makeText(getBaseContext(), "onComplete", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
