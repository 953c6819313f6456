/*
 * Base DialogFragment for subclasses. They inflate content with addView and return
 * createCenterDialog or createBottomDialog from onCreateDialog. The width, height and
 * outside-touch setters must run before that call, because the values are copied into the window
 * only when the Dialog is made. onCreate stores the host activity, which createCommomDialog uses
 * as the Dialog's context.
 */
package com.valnovik.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valnovik.dialog.R;

public class BaseDialogFragment extends DialogFragment {

    protected FragmentActivity context;

    private int width = -1;  // default value: MATCH_PARENT
    private int height = -2; // default value: WRAP_CONTENT
    private int gravity = Gravity.CENTER;
    private boolean canceledOnTouchOutside = true; //触摸对话框之外,对话框消失,默认为true;false时对话框不消失

    public OnSureListener onSureListener;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs onCreate before onCreateDialog, so context is set by the
        // time createCommomDialog uses it.
        context = getActivity();
    }

    protected Dialog createBottomDialog(View contentView) {
        // Gravity is forced to BOTTOM here, replacing any value from setGravity.
        // createCenterDialog likewise forces CENTER.
        gravity = Gravity.BOTTOM;
        return createCommomDialog(contentView);
    }

    protected Dialog createCenterDialog(View contentView) {
        gravity = Gravity.CENTER;
        return createCommomDialog(contentView);
    }

    protected Dialog createCommomDialog(View contentView) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width and height are copied even when negative. So -1 and -2 act as MATCH_PARENT and
        // WRAP_CONTENT, and FullImageDialog sets both to -1 to fill the screen.
        attributes.width=width;
        attributes.height=height;
        Window window = dialog.getWindow();
        window.setAttributes(attributes);
        window.setGravity(gravity);
        return dialog;
    }

    public View addView(int contentViewId) {
        // Inflating with a null parent drops the root's XML layout params, so the window
        // attributes set in createCommomDialog decide the size.
        View contentView = LayoutInflater.from(getContext()).inflate(contentViewId, null);
        return contentView;
    }

    public interface OnSureListener {

        void sure(String msg);

    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

}
