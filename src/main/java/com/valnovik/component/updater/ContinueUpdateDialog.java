/*
 * Wraps a plain Dialog with a title, a message and confirm and cancel buttons, used to ask whether
 * to resume an interrupted update. Callers set the texts and one DialogInterface listener, then
 * take the Dialog from getDialog or show it. A click reports BUTTON_POSITIVE or BUTTON_NEGATIVE to
 * that listener and then dismisses the dialog. When the Context is a LifecycleOwner, the dialog
 * closes itself as that owner is destroyed.
 */
package com.valnovik.component.updater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class ContinueUpdateDialog implements LifecycleObserver, View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnConfirm;
    private TextView btnCancle;
    private android.content.DialogInterface.OnClickListener onClickListener;

    View middleLine;

    public ContinueUpdateDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        Window window = dialog.getWindow();
        // getWindow can return null, so window animations are turned off only when a window
        // exists.
        if (window != null) {
            window.setWindowAnimations(0);
        }
        this.context = context;
        init();
    }

    private void init() {
        dialog.setContentView(R.layout.dialog_continue_update);
        tvTitle = dialog.findViewById(R.id.tv_title);
        tvMsg = dialog.findViewById(R.id.tv_description);
        btnConfirm = dialog.findViewById(R.id.tv_update);
        btnCancle = dialog.findViewById(R.id.tv_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        middleLine = dialog.findViewById(R.id.view_line_middle);
        // Registering as an observer ties onDestroy to the owner's lifecycle. With any other
        // Context, the dialog is never dismissed automatically.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }


    public void setMessage(CharSequence msg) {
        tvMsg.setText(msg);

    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);

    }


    public void setBtnConfirm(CharSequence btnMessage) {
        btnConfirm.setText(btnMessage);
    }

    public TextView getBtnCancle() {
        return btnCancle;
    }

    public void setBtnCancle(CharSequence btnMessage) {
        btnCancle.setText(btnMessage);
    }


    /**
     * The divider between the buttons is hidden too, so the confirm button stands alone.
     */
    public void hideCancleBtnView() {
        btnCancle.setVisibility(View.GONE);
        middleLine.setVisibility(View.GONE);
    }

    public void setOnClickListener(final android.content.DialogInterface.OnClickListener clinkListener
    ) {
        onClickListener = clinkListener;
    }


    public Dialog show() {
        dialog.show();
        Window window = dialog.getWindow();
        // The fully transparent ColorDrawable replaces the window background once the dialog is
        // showing.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }


    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Dismissing here keeps the dialog from outliving the activity that owns its window.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update) {
            if (onClickListener != null) {
                onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            if (onClickListener != null) {
                onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            dialog.dismiss();
        }
    }
}
