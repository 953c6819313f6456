package com.valnovik.component.recordvoice.lib;

import android.net.Uri;

/**
 * 音频播放回调
 */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    /**
     * Playback ended before the end: stopped, replaced by another, or failed.
     */
    void onStop(Uri uri);

    void onComplete(Uri uri);
}
