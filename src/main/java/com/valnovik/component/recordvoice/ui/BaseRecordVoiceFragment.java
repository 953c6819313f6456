/*
 * Base fragment for recording screens. On create it asks for the microphone permission, and if the
 * permission is still missing after the answer, it shows a toast and finishes the host activity.
 * Its start, stop and destroy helpers forward to the shared AudioRecordManager instance and start
 * or reset chronometerRecord, which subclasses assign from their layout. On destroy it calls
 * cancel, stop and destroy on the recorder, in that order.
 */
package com.valnovik.component.recordvoice.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.valnovik.component.recordvoice.LogUtil;
import com.valnovik.component.recordvoice.lib.AudioRecordManager;

public abstract class BaseRecordVoiceFragment extends Fragment {

    /**
     * Request code that links the permission request to the check in onRequestPermissionsResult.
     */
    private static final int GET_RECODE_AUDIO = 1;
    private static String[] PERMISSION_ALL = {
            Manifest.permission.RECORD_AUDIO,
    };
    protected Chronometer chronometerRecord;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyAndRequestPermissions(getActivity());
    }

    /**
     * Checks if the app has permission to record audio and requests the permission if it is not granted.
     */
    public void verifyAndRequestPermissions(Activity activity) {
        // verifyPermissions returns true when the permission is missing, so the request runs only
        // in that case.
        if (verifyPermissions(activity)) {
            requestPermissions(PERMISSION_ALL, GET_RECODE_AUDIO);
        }
    }

    /**
     * @param activity calling activity.
     * @return true if permission should be requested, false if there is no need to request permission.
     */
    public boolean verifyPermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        // If we do not have permission, return true;
        return permission != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.log("requestCode:" + requestCode + " permissions:" + permissions.toString() + " grantResults:" + grantResults.toString());
        // Checks the permission again instead of reading grantResults; if it is still missing the
        // screen cannot record, so the activity is closed.
        if (requestCode == GET_RECODE_AUDIO && verifyPermissions(getActivity())) {
            Toast.makeText(getContext(), "此功能需要录音、存储权限", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls cancel, stop and destroy, in that order, on the shared recorder, so a recording
        // still in progress is ended when the screen goes away.
        AudioRecordManager.getInstance(getContext()).willCancelRecord();
        AudioRecordManager.getInstance(getContext()).stopRecord();
        AudioRecordManager.getInstance(getContext()).destroyRecord();
    }


    /**
     * 开始录音
     */
    protected void startRecord() {
        AudioRecordManager.getInstance(getContext()).startRecord();
        starChronometer();
    }

    /**
     * 完成录音
     */
    protected void stopRecord() {
        AudioRecordManager.getInstance(getContext()).stopRecord();
        stopChronometer();
    }

    /**
     * 销毁录音
     */
    protected void destroyRecord() {
        AudioRecordManager.getInstance(getContext()).destroyRecord();
    }

    /**
     * 启动计时器
     */
    public void starChronometer() {
        if (chronometerRecord != null) {
            // Setting the base to now makes the displayed time start at 00:00 for each recording.
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
            chronometerRecord.start();
        }
    }

    /**
     * 停止计时器
     */
    public void stopChronometer() {
        if (chronometerRecord != null) {
            chronometerRecord.stop();
            // Setting the base again after stop makes the display read 00:00 instead of keeping
            // the last duration.
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
        }
    }
}
