/*
 * Press-and-hold recorder view whose touch handler is attached only when the host calls
 * setTouchListener. Pressing starts recording, shows the volume panel and hides the finish tip;
 * releasing or a cancelled gesture swaps them back and stops and releases the recorder. While
 * moving, leaving the area sideways or rising 60 pixels or more above it marks the recording for
 * cancel and turns the button and window red with a release-to-cancel hint. Coming back continues
 * the recording and turns them blue.
 */
package com.valnovik.component.recordvoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valnovik.component.recordvoice.LogUtil;
import com.valnovik.component.recordvoice.R;

public class TouchRecordVoiceView extends BaseRecordVoiceView {

    /**
     * Distance in pixels above the touch area that the finger may drift before a move counts as a
     * cancel.
     */
    private static final int CANCLE_DANSTANCE = 60;
    private LinearLayout llVoiceTouch;
    private ImageView ivVoiceRecord;
    private TextView tv_tip;
    private LinearLayout ll_view_voice_anim;
    private RelativeLayout ll_tip_finish;
    private LinearLayout llVoiceRecord;
    private ImageView ivVoice;

    public TouchRecordVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public TouchRecordVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecordVoiceView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_voice_record_touch;
    }

    @Override
    public void initView(View rootView) {
        llVoiceRecord = findViewById(R.id.ll_voice_record);
        ivVoice = findViewById(R.id.iv_voice);
        ivAnim = findViewById(R.id.iv_anim);
        chronometerRecord = rootView.findViewById(R.id.chronometer);
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setVisibility(VISIBLE);
        llVoiceTouch = rootView.findViewById(R.id.ll_voice_touch);
        ivVoiceRecord = rootView.findViewById(R.id.iv_voice_record);
        ll_view_voice_anim = rootView.findViewById(R.id.ll_view_voice_anim);
        ll_tip_finish = rootView.findViewById(R.id.ll_tip_finish);
        // This control only closes the screen through finishListener and does not call the
        // recorder.
        rootView.findViewById(R.id.finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishListener != null) {
                    finishListener.finish();
                }
            }
        });
    }

    /**
     * Call this only after construction: the listener field is set by its initializer only after
     * the base constructor has run initView, so attaching it during initView would pass null.
     */
    public void setTouchListener() {
        llVoiceTouch.setOnTouchListener(mOnVoiceRecTouchListener);
    }

    /**
     * 麦克风点击事件
     */
    private OnTouchListener mOnVoiceRecTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    ll_tip_finish.setVisibility(INVISIBLE);
                    ll_view_voice_anim.setVisibility(VISIBLE);
                    LogUtil.log("ACTION_DOWN:");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    LogUtil.log("ACTION_UP:");
                    ll_tip_finish.setVisibility(VISIBLE);
                    ll_view_voice_anim.setVisibility(INVISIBLE);
                    // Resets the button to the idle light blue, replacing the dark blue or red set
                    // during moves.
                    llVoiceTouch.setBackgroundResource(R.drawable.circle_blue_light);
                    stopRecord();
                    destroyRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // This runs on every move event, so willCancelRecord or continueRecord is
                    // called again and again while the finger stays on one side.
                    if (isCancelled(view, motionEvent)) {
                        willCancelRecord();
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_red_light);
                        llVoiceRecord.setBackgroundResource(R.drawable.voice_window_bg_red);
                        ivVoice.setImageResource(R.mipmap.icon_luyin_red);
                        tv_tip.setText("松开取消录音");
                    } else {
                        continueRecord();
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_blue_dark);
                        llVoiceRecord.setBackgroundResource(R.drawable.voice_window_bg_blue);
                        ivVoice.setImageResource(R.mipmap.icon_luyin_blue);
                        tv_tip.setText("上滑取消录音");
                    }
                    break;
            }
            // Consuming the event keeps the later MOVE and UP events of this gesture coming to
            // this view.
            return true;
        }
    };

    @Override
    protected void initData() {
        initVoiceRecord();
        setListener();
    }

    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Coordinates are relative to the touch area. With a width of 200, x = 0, x = 200 or y =
        // -60 cancels, while x = 100 with y = -59 continues.
        if (event.getX() <= 0 || event.getY() <= -CANCLE_DANSTANCE || event.getX() >= llVoiceTouch.getWidth()) {
            return true;
        }
        return false;
    }

}
