/*
 * Fragment that hosts a record-voice view. It uses the touch layout when RecordVoiceManager's
 * style is "2" and the simple layout otherwise, and it closes the host activity when the view
 * reports completion.
 */
package com.valnovik.component.recordvoice.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.valnovik.component.recordvoice.R;
import com.valnovik.component.recordvoice.core.FinishListener;
import com.valnovik.component.recordvoice.core.RecordVoiceManager;
import com.valnovik.component.recordvoice.view.BaseRecordVoiceView;
import com.valnovik.component.recordvoice.view.TouchRecordVoiceView;

public class RecordVoiceFragment extends BaseRecordVoiceFragment {
    private BaseRecordVoiceView recordVoiceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // TextUtils.equals treats a null style as not equal to "2", so an unset style falls back
        // to the simple layout.
        if (TextUtils.equals(RecordVoiceManager.getInstance().getStyle(), "2")) {
            rootView = inflater.inflate(R.layout.fragment_record_voice_touch, null);
        } else {
            rootView = inflater.inflate(R.layout.fragment_record_voice_simple, null);
        }

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        recordVoiceView = rootView.findViewById(R.id.record_voice_view);
        recordVoiceView.setFinishListener(new FinishListener() {
            @Override
            public void finish() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The activity is null if the callback arrives after the fragment is detached,
                    // and this check avoids a crash in that case.
                    activity.finish();
                }
            }
        });


        // Repeats the style test from onCreateView, so the view is a TouchRecordVoiceView before
        // the cast; that view attaches its touch handler only when setTouchListener is called.
        if (TextUtils.equals(RecordVoiceManager.getInstance().getStyle(), "2")) {
            ((TouchRecordVoiceView) recordVoiceView).setTouchListener();
        }
    }

}
