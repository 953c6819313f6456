/*
 * Abstract base for dialogs tied to an Activity. A subclass returns its layout id from
 * setContenView, and initDialog builds the Dialog once from that layout. It uses the width, height
 * and gravity current at that moment. show, dismiss and isShowing do nothing, or return false,
 * until initDialog has run.
 */
package com.valnovik.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valnovik.dialog.R;

public abstract class BaseDialog {

    protected Activity context;

    protected View view;

    private Dialog dialog;

    private int width = 0;

    private int height = 0;

    private int gravity = Gravity.CENTER;

    public BaseDialog(Activity context) {
        this.context = context;
        // The default size is a square half the screen width: a 1080 px wide display gives 540 x
        // 540.
        width = getWidthPx(context) / 2;
        height = width;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public abstract int setContenView();

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * This takes effect only if called before initDialog, because the values are copied into the
     * window just once.
     */
    public void setWidthHeight(int width,int height){
        this.width = width;
        this.height = height;
    }

    protected void initDialog() {
        // The null check builds the dialog once, so later changes to size or gravity do not reach
        // it.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog);
            // With a null parent the layout's root params are dropped, so the window attributes
            // below set the size.
            view = LayoutInflater.from(context).inflate(setContenView(), null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = width;
            // Only a positive height is applied. Zero, or a negative value such as -1 for
            // MATCH_PARENT, leaves the window's default height, while width is always copied as
            // given.
            if(height>0){
                attributes.height=height;
            }
            Window window = dialog.getWindow();
            window.setAttributes(attributes);
            window.setGravity(gravity);

        }
    }

    public void show(){
        if(dialog!=null){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    public boolean isShowing(){
        if(dialog!=null){
            return dialog.isShowing();
        }
        return false;
    }
    
    /**
     * Display.getWidth gives the width of the Activity's display in pixels.
     */
    public static int getWidthPx(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getHeightPx(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

}
