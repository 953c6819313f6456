package com.valnovik.component.recordvoice;

/**
 * 录音音量图标及其分贝区间：ampIcon[i] 显示于 ampValue[i] <= db < ampValue[i + 1]
 */
public class Constant {
    public static final int[] ampIcon = {
            R.mipmap.record_voice_amp_1,
            R.mipmap.record_voice_amp_2,
            R.mipmap.record_voice_amp_3,
            R.mipmap.record_voice_amp_4,
    };

    /**
     * Decibels relative to the quietest level MediaRecorder reports (0 to about 90).
     */
    public static final int[] ampValue = {0, 40, 55, 70, 100};
}
