/*
 * Base for dialog fragments, where the subclass gives a layout id and an initView step. The view
 * is inflated from the layout. Once the activity exists, initView runs, and then the dialog gets
 * the stored cancel flags, gravity, a full-width and content-height size, and a transparent window
 * background.
 */
package com.valnovik.base.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    // 1.childFragment的位置,，默认是居中
    private int gravity = Gravity.CENTER;
    // 2.childFragment是否可以取消
    private boolean canCancel = true;
    // 3.childFragment是否可以点击灰色区域取消
    private boolean canTouchOutSide = true;

    //创建fragment的时候调用
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 无标题样式
         */
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the dialog itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so that the flags it sets are the ones pushed to the dialog.
        initView();
        // Expects the fragment to be shown as a dialog, since getDialog holds a dialog only then.
        Dialog dialog = this.getDialog();
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canTouchOutSide);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            /**
             * 去除四个角
             */
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    /**
     * The setters only take effect when called before or inside initView, because the values are
     * pushed to the dialog once in onActivityCreated.
     */
    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isCanTouchOutSide() {
        return canTouchOutSide;
    }

    public void setCanTouchOutSide(boolean canTouchOutSide) {
        this.canTouchOutSide = canTouchOutSide;
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
