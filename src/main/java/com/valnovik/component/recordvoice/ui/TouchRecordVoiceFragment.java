/*
 * Push-to-talk fragment. Pressing the touch area starts recording and the timer, and releasing or
 * a cancelled gesture stops and releases the recorder. While the finger moves, the area turns red
 * and the recording is marked for cancel when the pointer leaves the area sideways or rises 60
 * pixels or more above it. It turns dark blue and continues when the pointer comes back.
 */
package com.valnovik.component.recordvoice.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnovik.component.recordvoice.LogUtil;
import com.valnovik.component.recordvoice.R;
import com.valnovik.component.recordvoice.lib.AudioRecordManager;

public class TouchRecordVoiceFragment extends BaseRecordVoiceFragment {

    /**
     * Distance in pixels above the top edge of the touch area that the finger may drift before the
     * gesture counts as a cancel.
     */
    private static final int CANCLE_DANSTANCE = 60;
    private LinearLayout llVoiceTouch;
    private ImageView ivVoiceRecord;
    ImageView ivAnim;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record_voice_touch, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        ivAnim = rootView.findViewById(R.id.iv_anim);
        llVoiceTouch = rootView.findViewById(R.id.ll_voice_touch);
        ivVoiceRecord = rootView.findViewById(R.id.iv_voice_record);
        // Assigning the inherited chronometerRecord lets the base start and stop helpers drive
        // this timer.
        chronometerRecord = rootView.findViewById(R.id.chronometer);
        llVoiceTouch.setOnTouchListener(mOnVoiceRecTouchListener);

    }

    /**
     * 麦克风点击事件
     */
    private View.OnTouchListener mOnVoiceRecTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    LogUtil.log("ACTION_DOWN:");
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    LogUtil.log("ACTION_UP:");
                    stopRecord();
                    destroyRecord();
                    break;
                // Leaving the zone marks the recording cancelled, so release drops it; coming back
                // takes that back.
                case MotionEvent.ACTION_MOVE:
                    LogUtil.log("ACTION_MOVE:");
                    if (isCancelled(view, motionEvent)) {
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_red_light);
                        AudioRecordManager.getInstance(getContext()).willCancelRecord();
                        LogUtil.log("ACTION_MOVE:" + "willcancle");
                    } else {
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_blue_dark);
                        AudioRecordManager.getInstance(getContext()).continueRecord();
                        LogUtil.log("ACTION_MOVE:" + "continue");
                    }
                    break;
            }
            // Returning true claims the whole gesture, so this view keeps receiving MOVE and UP
            // events after DOWN.
            return true;
        }
    };


    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Event coordinates are relative to the touched view. For an area 200 pixels wide, x = 0,
        // x = 200 or y = -60 cancels, while x = 100 with y = -59 keeps recording.
        if (event.getX() <= 0 || event.getY() <= -CANCLE_DANSTANCE || event.getX() >= llVoiceTouch.getWidth()) {
            return true;
        }
        return false;
    }

}
