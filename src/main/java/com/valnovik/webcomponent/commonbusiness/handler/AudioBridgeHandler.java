/*
 * Plays or stops audio on request from H5 through the shared AudioPlayManager. handle parses the
 * JSON: a missing play flag or play true starts playback of url, and play false stops whatever is
 * playing. Playback events are reported back through the same callback, so a single request may be
 * answered several times.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valnovik.component.recordvoice.lib.AudioPlayManager;
import com.valnovik.component.recordvoice.lib.IAudioPlayListener;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONObject;

/**
 * 处理播放音频的逻辑
 */
public class AudioBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        handleDocument(context, data, function);
    }

    private void handleDocument(Context context, String data, CallBackFunction function) {

        try {
            JSONObject dataJson = new JSONObject(data);
            String url = null;
            if (dataJson.has("url")) {
                url = dataJson.getString("url");
            }
            // A request without a play key is treated as play, so {"url":"a.mp3"} alone starts
            // playback.
            if (!dataJson.has("play")) {
                playVoice(context, url, function);
                return;
            }
            boolean isPlay = dataJson.getBoolean("play");
            if (isPlay) {
                playVoice(context, url, function);
            } else {
                // Stopping does not answer this request directly.
                AudioPlayManager.getInstance().stopPlay();
            }
        } catch (Exception e) {
            // JSON parse errors and a non-boolean play value end up here and are returned as an
            // error response.
            function.onCallBack(BridgeResponse.error(e.toString()));
            e.printStackTrace();
        }
    }

    public void playVoice(Context context, String url, CallBackFunction function) {
        // A missing or empty url is answered with fail before the player is called.
        if (TextUtils.isEmpty(url)) {
            function.onCallBack(BridgeResponse.fail("url=null"));
            return;
        }
        Uri uri = Uri.parse(url);
        // onStart, onStop and onComplete each answer the same callback with their event name,
        // which lets H5 follow the playback state.
        AudioPlayManager.getInstance().startPlay(context, uri, new IAudioPlayListener() {

            @Override
            public void onStart(Uri playUri) {
                function.onCallBack(BridgeResponse.success("onStart"));
            }

            @Override
            public void onStop(Uri playUri) {
                function.onCallBack(BridgeResponse.success("onStop"));
            }

            @Override
            public void onComplete(Uri playUri) {
                function.onCallBack(BridgeResponse.success("onComplete"));
            }
        });
    }
}
