/*
 * Plays a short beep on the music stream through one ToneGenerator created at construction. If
 * creation fails, the generator is left null, so play and release do nothing.
 */
package com.valnovik.component.hmsscan.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 扫码提示音: a short beep on the music stream.
 */
public class SoundUtils {

    private ToneGenerator toneGenerator;

    public SoundUtils(Context context) {
        try {
            // The ToneGenerator constructor throws a RuntimeException when audio is unavailable,
            // and that exception is caught here.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        } catch (RuntimeException noAudio) {
            toneGenerator = null;
        }
    }

    public void play() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }

    public void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Nulling the field makes later play or release calls harmless no-ops.
            toneGenerator = null;
        }
    }
}
