/*
 * Opens or closes the voice recording screen on request. With "open" true it configures the
 * RecordVoiceManager singleton with a style, a maximum duration and an output directory, registers
 * a result listener and starts the recording activity. The listener later hands the recorded file
 * path to the page as a plain callback string. With "open" false it closes the view, and without
 * "open" nothing happens.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.content.Intent;

import com.valnovik.component.recordvoice.LogUtil;
import com.valnovik.component.recordvoice.core.RecordVoiceManager;
import com.valnovik.component.recordvoice.core.RecordVoiceResultListener;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordVoiceBridgehandler extends LifecycleBridgeHandler {

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        handleRecordVoice(context, data, function);
    }

    /**
     * 打开或关闭录音界面
     */
    private void handleRecordVoice(Context context, String data, CallBackFunction function) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("open")) {
                boolean open = json.getBoolean("open");
                if (open) {
                    //参数
                    int style = json.has("style") ? json.getInt("style") : 1;
                    int duration = json.has("duration") ? json.getInt("duration") : 60;
                    // Recordings go into the "RecordVoice-h5" folder under the app's external
                    // files directory.
                    String path = context.getExternalFilesDir("RecordVoice-h5").getPath();
                    // Settings live on the shared singleton; each open overwrites all of them and
                    // replaces the listener, so only the latest request's callback receives a
                    // path.
                    RecordVoiceManager.getInstance()
                            .setStyle("" + style)
                            .setMaxVoiceDuration(context, duration)
                            .setPath(path)
                            .setResultListener(new RecordVoiceResultListener() {
                                @Override
                                public void result(String filePath) {
                                    LogUtil.log("filePath:" + filePath);
                                    function.onCallBack(filePath);

                                }
                            })
                            .startActivity(context);
                } else {
                    RecordVoiceManager.getInstance().closeRecordVoiceView();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
