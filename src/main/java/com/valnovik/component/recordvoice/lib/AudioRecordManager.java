/*
 * Records mono AAC voice clips to .m4a files through a single MediaRecorder in an app-context
 * singleton. startRecord creates the file and posts mTick to the main looper. mTick runs every
 * AMPLITUDE_INTERVAL_MS to report volume and the last-seconds countdown, and it calls stopRecord
 * itself once the maximum duration is reached. willCancelRecord and continueRecord only toggle
 * mCancel and the tip, and stopRecord reads mCancel to decide the outcome. destroyRecord tears
 * down silently. mRecorder being non-null means a recording is running, and every method checks it
 * first.
 */
package com.valnovik.component.recordvoice.lib;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valnovik.component.recordvoice.LogUtil;

import java.io.File;

/**
 * 录音管理：MediaRecorder 录制 AAC（.m4a），按最大时长自动结束
 */
public class AudioRecordManager {
    /** Recordings shorter than this are dropped as too short. */
    private static final int MIN_DURATION_MS = 1000;
    /** The countdown tip starts this many seconds before the limit. */
    private static final int TIMEOUT_TIP_SECONDS = 10;
    /**
     * The period, in milliseconds, of mTick's volume and countdown updates.
     */
    private static final int AMPLITUDE_INTERVAL_MS = 150;

    private static AudioRecordManager instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IAudioRecordListener mListener;
    /**
     * In seconds, with a default of 60.
     */
    private int mMaxVoiceDuration = 60;
    private String mAudioSavePath;
    private MediaRecorder mRecorder;
    private File mAudioFile;
    private long mStartTime;
    private boolean mCancel;
    /**
     * Starts at -1, so the first countdown value at or below TIMEOUT_TIP_SECONDS is always shown.
     */
    private int mLastCounter;

    private AudioRecordManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param maxVoiceDuration 最大录音时长（秒）
     */
    public void setMaxVoiceDuration(int maxVoiceDuration) {
        mMaxVoiceDuration = maxVoiceDuration;
    }

    /**
     * @param audioSavePath 录音文件所在目录
     */
    public void setAudioSavePath(String audioSavePath) {
        mAudioSavePath = audioSavePath;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        // A call made while already recording is ignored.
        if (mRecorder != null) {
            return;
        }
        mCancel = false;
        // An empty save path falls back to the app's external "RecordVoice" dir.
        // getExternalFilesDir can return null, and then internal storage is used.
        File dir = TextUtils.isEmpty(mAudioSavePath)
                ? mContext.getExternalFilesDir("RecordVoice") : new File(mAudioSavePath);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mAudioFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            // On Android S and later the recorder is built with the context.
            mRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new MediaRecorder(mContext) : new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioSamplingRate(16000);
            // 16 kHz mono at 32 kbps.
            mRecorder.setAudioEncodingBitRate(32000);
            mRecorder.setOutputFile(mAudioFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.log("startRecord: " + e);
            // On failure the recorder is released and the partial file deleted, and onFinish(null,
            // 0) signals the error. mTick was never posted.
            releaseRecorder();
            mAudioFile.delete();
            if (mListener != null) {
                mListener.onFinish(null, 0);
            }
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mLastCounter = -1;
        if (mListener != null) {
            mListener.initTipView();
            mListener.setRecordingTipView();
            mListener.onStartRecord();
        }
        mHandler.post(mTick);
    }

    /**
     * Ends the recording: a cancelled one is deleted, a too short one is deleted with a tip, any
     * other is handed to onFinish.
     */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // The duration is taken before stop and release.
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // No valid audio was captured.
            stopped = false;
        }
        releaseRecorder();
        File file = mAudioFile;
        mAudioFile = null;
        // A cancel is handled before the length check, so a cancelled short clip gets no too-short
        // tip.
        if (mCancel) {
            file.delete();
        } else if (duration < MIN_DURATION_MS) {
            file.delete();
            if (mListener != null) {
                mListener.setAudioShortTipView();
            }
        } else if (mListener != null) {
            if (stopped) {
                // Seconds are rounded to the nearest whole: 1499 ms gives 1 and 1500 ms gives 2.
                mListener.onFinish(Uri.fromFile(file), (int) ((duration + 500) / 1000));
            } else {
                file.delete();
                mListener.onFinish(null, 0);
            }
        }
        if (mListener != null) {
            // The tip view is destroyed after every outcome, including a cancel.
            mListener.destroyTipView();
        }
    }

    /**
     * Marks the running recording as cancelled; stopRecord then drops it.
     */
    public void willCancelRecord() {
        mCancel = true;
        // The flag is set even while not recording, and startRecord resets it.
        if (mRecorder != null && mListener != null) {
            mListener.setCancelTipView();
        }
    }

    /**
     * Takes back willCancelRecord.
     */
    public void continueRecord() {
        mCancel = false;
        if (mRecorder != null && mListener != null) {
            mListener.setRecordingTipView();
        }
    }

    /**
     * Releases the recorder without any callback, deleting an unfinished file.
     */
    public void destroyRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            releaseRecorder();
            if (mAudioFile != null) {
                mAudioFile.delete();
                mAudioFile = null;
            }
        }
        mCancel = false;
    }

    private void releaseRecorder() {
        // Removing the tick first stops it from firing against a released recorder.
        mHandler.removeCallbacks(mTick);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Reports the volume and the countdown, and stops at the maximum duration.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - mStartTime;
            // With the default 60 seconds, the recording stops at the first tick at or after 60000
            // ms.
            if (elapsed >= mMaxVoiceDuration * 1000L) {
                stopRecord();
                return;
            }
            if (mListener != null) {
                int amplitude = 0;
                try {
                    // getMaxAmplitude returns the peak since its previous call and can throw if
                    // the recorder is in a bad state, so the value then stays 0.
                    amplitude = mRecorder.getMaxAmplitude();
                } catch (RuntimeException ignored) {
                }
                // Amplitude 0 is clamped to 1 to give 0 dB, and the peak 32767 gives about 90 dB.
                mListener.onAudioDBChanged((int) (20 * Math.log10(Math.max(1, amplitude))));
                // Remaining seconds rounded up: max 60 at 50100 ms elapsed leaves 9900 ms, giving
                // 10 and the first tip, while 49999 ms gives 11 and no tip.
                int counter = (int) ((mMaxVoiceDuration * 1000L - elapsed + 999) / 1000);
                // Each number is shown once, and never while the cancel tip is up.
                if (counter <= TIMEOUT_TIP_SECONDS && counter != mLastCounter && !mCancel) {
                    mLastCounter = counter;
                    mListener.setTimeoutTipView(counter);
                }
            }
            // The tick reschedules itself until stopRecord, destroyRecord or a failed start
            // removes it.
            mHandler.postDelayed(this, AMPLITUDE_INTERVAL_MS);
        }
    };
}
