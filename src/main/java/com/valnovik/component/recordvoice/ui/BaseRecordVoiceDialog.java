/*
 * Base dialog that shows one content view, either the one given through setRootView before
 * onCreate or one inflated from the subclass's getLayoutId, and then passes that view to initView.
 * The dialog is made non-cancelable and ignores outside touches, so it closes only from code.
 */
package com.valnovik.component.recordvoice.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseRecordVoiceDialog extends Dialog {


    public View rootView;

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public BaseRecordVoiceDialog(@NonNull Context context) {
        super(context);
    }

    public BaseRecordVoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseRecordVoiceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRootView takes effect only if called before the dialog first runs onCreate; otherwise
        // this branch inflates the layout from getLayoutId.
        if (rootView == null) {
            rootView = View.inflate(getContext(), getLayoutId(), null);
        }
        setContentView(rootView);
        super.setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(rootView);
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

}
