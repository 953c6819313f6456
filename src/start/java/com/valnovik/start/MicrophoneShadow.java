package com.valnovik.start;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Robolectric's MediaRecorder, except that it writes the recording to the output file as the
 * phone does, which Robolectric's does not: an MPEG-4 file (its ftyp box, then the sound, here
 * silence, as long as the recording at the set bit rate). Robolectric has no microphone.
 */
@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.elapsedRealtime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        long millis = SystemClock.elapsedRealtime() - startedAt;
        int bitRate = getAudioEncodingBitRate() > 0 ? getAudioEncodingBitRate() : 12200;
        int sound = (int) (millis * bitRate / 8000);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            out.writeInt(28);
            out.writeBytes("ftypM4A ");
            out.writeInt(0);
            out.writeBytes("M4A mp42isom");
            out.writeInt(8 + sound);
            out.writeBytes("mdat");
            out.write(new byte[sound]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
