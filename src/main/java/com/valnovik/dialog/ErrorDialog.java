/*
 * Error-input dialog: onCreate inflates a layout that has a close icon, a text field and a confirm
 * button, and wires both clickable views to this class's onClick. Close dismisses the dialog,
 * while confirm reads the typed text and passes it to updateHistory. The three-argument
 * constructor also applies a theme and stores an id string alongside the context.
 */
package com.valnovik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ErrorDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView close;
    private TextView confirm;
    private EditText editText;

    private String wxApplyHistoryId;

    /**
     * Both constructors set context, and onCreate needs that field to inflate
     * the layout.
     */
    public ErrorDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The theme resource is passed straight to Dialog, which styles the window with it.
     */
    public ErrorDialog(Context context, int themeResId, String wxApplyHistoryId) {
        super(context, themeResId);
        this.context = context;
        this.wxApplyHistoryId = wxApplyHistoryId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater from = LayoutInflater.from(context);
        // The view is inflated before setContentView, so the findViewById calls below run on the
        // inflated view and not on the dialog.
        View v = from.inflate(R.layout.error_dialog, null);
        close = v.findViewById(R.id.close);
        editText = v.findViewById(R.id.edit_error);
        confirm = v.findViewById(R.id.dialog_confirm);
        close.setOnClickListener(this);
        confirm.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        // Both listeners point to this one method, so the view id decides the action.
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.dialog_confirm) {
            // Confirm does not dismiss the dialog, so it stays open after the text is handed on.
            String s = editText.getText().toString();
            updateHistory(s);
        }
    }


    private void updateHistory(String content) {
    }

}
