/*
 * Process-wide holder for the settings and callbacks shared between the caller and the recording
 * screen. Callers set the path, style, listener and duration, then call startActivity; the screen
 * reads them back through the getters. It also keeps the open screen so callers can close it.
 */
package com.valnovik.component.recordvoice.core;

import android.content.Context;
import android.content.Intent;

import com.valnovik.component.recordvoice.lib.AudioRecordManager;
import com.valnovik.component.recordvoice.ui.RecordVoiceActivity;

public class RecordVoiceManager {

    private static RecordVoiceManager instance;

    private RecordVoiceManager() {
    }

    /**
     * Created lazily on first call; all callers share this one instance and its settings.
     */
    public static RecordVoiceManager getInstance() {
        if (instance == null) {
            instance = new RecordVoiceManager();
        }
        return instance;
    }

    private String path;

    public String getPath() {
        return path;
    }

    public RecordVoiceManager setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Stays null until setActivity is called, in which case closeRecordVoiceView does nothing.
     */
    private RecordVoiceActivity activity;

    public void setActivity(RecordVoiceActivity activity) {
        this.activity = activity;
    }


    private RecordVoiceResultListener resultListener;

    public RecordVoiceResultListener getResultListener() {
        return resultListener;
    }

    public RecordVoiceManager setResultListener(RecordVoiceResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }


    /**
     * Defaults to "1" until setStyle changes it.
     */
    private String style = "1";

    public String getStyle() {
        return style;
    }

    public RecordVoiceManager setStyle(String style) {
        this.style = style;
        return this;
    }

    public void startActivity(Context context) {

        Intent intent = new Intent(context, RecordVoiceActivity.class);
        // The new-task flag lets any Context start the screen, including non-Activity ones.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void closeRecordVoiceView() {
        if (activity != null) activity.finish();
    }

    /**
     * The duration is not kept here; it is passed on at once to the shared AudioRecordManager.
     */
    public RecordVoiceManager setMaxVoiceDuration(Context context, int maxVoiceDuration) {
        AudioRecordManager.getInstance(context).setMaxVoiceDuration(maxVoiceDuration);
        return this;
    }
}
