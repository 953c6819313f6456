/*
 * Plays one audio Uri at a time with MediaPlayer, a shared singleton. The current player, its Uri
 * and its listener are kept together. reset clears them and stopPlay tells the old listener
 * onStop. Each MediaPlayer callback compares its own player with mMediaPlayer, so events from a
 * player that has been replaced are ignored.
 */
package com.valnovik.component.recordvoice.lib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.valnovik.component.recordvoice.LogUtil;

/**
 * 音频播放：同一时间只播放一个，开始新的播放会停止正在播放的
 */
public class AudioPlayManager {
    private static AudioPlayManager instance;

    private MediaPlayer mMediaPlayer;
    private Uri mPlayingUri;
    private IAudioPlayListener mPlayListener;

    private AudioPlayManager() {
    }

    public static AudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                if (instance == null) {
                    instance = new AudioPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Plays uri (a file, content or http url); listener hears onStart once playing, then
     * onComplete at the end or onStop if it ends early.
     */
    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        // Starting a new sound first stops the old one, so the previous listener gets onStop.
        stopPlay();
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        mPlayingUri = uri;
        mPlayListener = listener;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(mp -> {
            // This guard ignores events from a player that a later startPlay or stopPlay has
            // already replaced.
            if (mMediaPlayer != player) return;
            mp.start();
            if (listener != null) {
                listener.onStart(uri);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mMediaPlayer != player) return;
            // reset runs before onComplete and clears mPlayListener, so the listener gets no extra
            // onStop and may start the next sound in its callback.
            reset();
            if (listener != null) {
                listener.onComplete(uri);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtil.log("play error: " + what + "," + extra);
            if (mMediaPlayer == player) {
                stopPlay();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            // A Uri with no scheme is treated as a plain file path.
            if (uri.getScheme() == null) {
                player.setDataSource(uri.toString());
            } else {
                player.setDataSource(context.getApplicationContext(), uri);
            }
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.log("play failed: " + e);
            // A failed setDataSource or prepareAsync ends with onStop, and onStart never comes.
            stopPlay();
        }
    }

    /**
     * Stops the current playback, if any, and tells its listener onStop.
     */
    public void stopPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        // The Uri and listener are captured before reset nulls them, so onStop still gets the
        // right values.
        Uri uri = mPlayingUri;
        IAudioPlayListener listener = mPlayListener;
        try {
            // isPlaying or stop can throw IllegalStateException in some player states, for example
            // while preparing, and that exception is ignored.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException ignored) {
        }
        reset();
        if (listener != null) {
            listener.onStop(uri);
        }
    }

    private void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPlayingUri = null;
        mPlayListener = null;
    }
}
