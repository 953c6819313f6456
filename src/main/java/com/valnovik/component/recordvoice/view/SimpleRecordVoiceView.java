/*
 * Button-driven recorder view. Start hides itself and shows Finish and Cancel; Finish stops and
 * releases the recorder and calls finishListener; Cancel marks the recording for cancel before
 * stopping and keeps the view open. A separate finish text only calls finishListener.
 */
package com.valnovik.component.recordvoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valnovik.component.recordvoice.R;

public class SimpleRecordVoiceView extends BaseRecordVoiceView implements View.OnClickListener {
    private Button btStart;
    private Button btFinish;
    private Button btCancle;
    private TextView tvFinish;

    public SimpleRecordVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public SimpleRecordVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRecordVoiceView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_voice_record_simple;

    }

    @Override
    public void initView(View rootView) {
        btStart = rootView.findViewById(R.id.bt_start);
        btFinish = rootView.findViewById(R.id.bt_finish);
        btCancle = rootView.findViewById(R.id.bt_cancle);
        tvFinish = rootView.findViewById(R.id.tv_finish);
        chronometerRecord = rootView.findViewById(R.id.chronometer);
        tvCountDown = rootView.findViewById(R.id.tv_count_down);
        btStart.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        btCancle.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        // Starts in the idle state, with only the start button visible.
        showRecordButton(true);
        ivAnim = findViewById(R.id.iv_anim);
    }

    /**
     * true shows the idle state (start only), and false shows the recording state (finish and
     * cancel).
     */
    private void showRecordButton(boolean show) {
        if (show) {
            btStart.setVisibility(VISIBLE);
            btFinish.setVisibility(GONE);
            btCancle.setVisibility(GONE);
        } else {
            btStart.setVisibility(GONE);
            btFinish.setVisibility(VISIBLE);
            btCancle.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; this view is the click listener for all four
        // controls.
        int id = v.getId();
        if (id == R.id.bt_start) {
            showRecordButton(false);
            startRecord();
        } else if (id == R.id.bt_finish) {
            showRecordButton(true);
            stopRecord();
            destroyRecord();
            if (finishListener != null) {
                finishListener.finish();
            }
        } else if (id == R.id.bt_cancle) {
            showRecordButton(true);
            // willCancelRecord runs before stopRecord, so the stop acts on a recording already
            // marked for cancel. The icon is reset here because the view stays open.
            willCancelRecord();
            stopRecord();
            showAmplitude(-1);
            destroyRecord();
        } else if (id == R.id.tv_finish) {
            if (finishListener != null) {
                finishListener.finish();
            }

        }
    }

    @Override
    protected void initData() {
        // Sets the save path and then registers the base listener; both run during the base
        // constructor.
        initVoiceRecord();
        setListener();

    }
}
