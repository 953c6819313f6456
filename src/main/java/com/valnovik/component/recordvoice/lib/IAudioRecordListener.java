package com.valnovik.component.recordvoice.lib;

import android.net.Uri;

/**
 * 录音过程回调
 */
public interface IAudioRecordListener {
    void initTipView();

    /**
     * The recording stops by itself in counter seconds.
     */
    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    /**
     * A finished recording: its file and its length in seconds; audioPath is null when recording
     * failed.
     */
    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);
}
