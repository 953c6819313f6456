/*
 * Base compound view for recording. Each constructor inflates the subclass layout into the view
 * itself, has the subclass bind its widgets in initView, and then runs initData, where subclasses
 * set the save path and register the recorder callback. Subclass handlers call the start, stop,
 * cancel, continue and destroy helpers, which forward to the shared AudioRecordManager and drive
 * the timer. The callback shows a countdown, a too-short toast and a volume icon; on finish it
 * passes the file path to RecordVoiceManager's result listener and calls finishListener.
 */
package com.valnovik.component.recordvoice.view;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.component.recordvoice.Constant;
import com.valnovik.component.recordvoice.LogUtil;
import com.valnovik.component.recordvoice.core.FinishListener;
import com.valnovik.component.recordvoice.core.RecordVoiceManager;
import com.valnovik.component.recordvoice.core.RecordVoiceResultListener;
import com.valnovik.component.recordvoice.lib.AudioRecordManager;
import com.valnovik.component.recordvoice.lib.IAudioRecordListener;

import java.io.File;

public abstract class BaseRecordVoiceView extends LinearLayout {
    public View rootView;
    protected File mAudioDir;
    protected Chronometer chronometerRecord;
    protected ImageView ivAnim;
    protected TextView tvCountDown;

    /**
     * Set by the host to close the screen. It is called after a recording finishes and by subclass
     * exit controls, and it may be null.
     */
    protected FinishListener finishListener;

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public BaseRecordVoiceView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseRecordVoiceView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRecordVoiceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with this view as root adds the layout as its children. getLayoutId and
        // initView run from the constructor, before any subclass field initializers have run.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initView(rootView);
        initData();
    }


    /**
     * 录音工具类初始化
     */
    protected void initVoiceRecord() {
        // This runs from the constructor through initData, so the path must be set on
        // RecordVoiceManager before the view is built.
        String outFilePath = RecordVoiceManager.getInstance().getPath();

        //设置保存文件路径
        AudioRecordManager.getInstance(getContext()).setAudioSavePath(outFilePath);
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract int getLayoutId();

    /**
     * 显示音量大小
     */
    public void showAmplitude(double amplitude) {
        // A negative value resets the icon to the first level; onFinish and the cancel button pass
        // -1 for this.
        if (amplitude < 0) {
            ivAnim.setBackgroundResource(Constant.ampIcon[0]);
            return;
        }
        LogUtil.log("amplitude: " + amplitude);
        // Selects the icon whose range [ampValue[i], ampValue[i+1]) holds the value, and a value
        // outside every range leaves the icon unchanged. For example, if ampValue started 0, 20,
        // 40, an amplitude of 25 would select ampIcon[1].
        for (int i = 0; i < Constant.ampIcon.length; i++) {
            if (amplitude < Constant.ampValue[i] || amplitude >= Constant.ampValue[i + 1]) {
                continue;
            }
            ivAnim.setBackgroundResource(Constant.ampIcon[i]);
            return;
        }
    }


    /**
     * 开始录音
     */
    protected void startRecord() {
        AudioRecordManager.getInstance(getContext()).startRecord();
        starChronometer();
    }

    /**
     * 完成录音,成功结束录音
     */
    protected void stopRecord() {
        AudioRecordManager.getInstance(getContext()).stopRecord();
        stopChronometer();
    }

    /**
     * 中途放弃录音
     */
    protected void willCancelRecord() {
        AudioRecordManager.getInstance(getContext()).willCancelRecord();
    }

    /**
     * 重新开始录音
     */
    protected void continueRecord() {
        AudioRecordManager.getInstance(getContext()).continueRecord();
    }

    /**
     * 销毁录音
     */
    protected void destroyRecord() {
        AudioRecordManager.getInstance(getContext()).destroyRecord();
    }


    /**
     * 设置监听
     */
    protected void setListener() {
        AudioRecordManager.getInstance(getContext()).setAudioRecordListener(new IAudioRecordListener() {
            TextView mStateTV;
            ImageView mStateIV;
            TextView mTimerTV;
            PopupWindow mRecordWindow;

            @Override
            public void initTipView() {
            }

            @Override
            public void setTimeoutTipView(int counter) {
                // The countdown view is optional, so a layout without tv_count_down skips the
                // display.
                if (tvCountDown != null) {
                    tvCountDown.setVisibility(VISIBLE);
                    tvCountDown.setText("" + counter);
                }
                LogUtil.log("timeout:" + counter);
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
                Toast.makeText(getContext(), "录音过短", Toast.LENGTH_SHORT).show();
                LogUtil.log("录音太短");
            }

            @Override
            public void setCancelTipView() {
                if (tvCountDown != null) {
                    tvCountDown.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void destroyTipView() {
            }

            @Override
            public void onStartRecord() {
                LogUtil.log("start");
            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                // With a null path, a toast is shown and the method returns at once, so the UI is
                // not reset and finishListener is not called.
                if (audioPath == null) {
                    Toast.makeText(BaseRecordVoiceView.this.getContext(), "fail", Toast.LENGTH_SHORT).show();
                    return;
                }

                File audioFile = new File(audioPath.getPath());
                // Only an existing, non-empty file goes to the result listener; an empty or
                // missing file still resets the UI and closes the screen below.
                if (audioFile.exists() && audioFile.length() > 0) {

                    LogUtil.log("path：" + audioPath.getPath() + " duration:" + duration);
                    RecordVoiceResultListener resultListener = RecordVoiceManager.getInstance().getResultListener();
                    if (resultListener != null) {
                        resultListener.result(audioFile.getPath());
                    }
                }

                showAmplitude(-1);
                stopChronometer();
                if (finishListener != null) {
                    finishListener.finish();
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                // The decibel value goes straight into showAmplitude, so the ampValue ranges are
                // compared in these same units.
                showAmplitude(db);
            }
        });
    }

    /**
     * 启动计时器
     */
    public void starChronometer() {
        if (chronometerRecord != null) {
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
            chronometerRecord.start();
        }
    }

    /**
     * 停止计时器
     */
    public void stopChronometer() {
        if (chronometerRecord != null) {
            chronometerRecord.stop();
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
        }
    }
}
