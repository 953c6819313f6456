/*
 * Base for plain dialogs, where a subclass supplies a layout id, a view setup step and a cleanup
 * step. onCreate applies the stored gravity and cancel flags, sizes the window to full width and
 * content height, then calls initView once the layout is set. When the context is a
 * LifecycleOwner, the dialog observes it, and its ON_DESTROY runs onClear.
 */
package com.valnovik.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.valnovik.base.R;

public abstract class BaseDialog extends Dialog implements LifecycleObserver {

    // 1.dialog的位置,，默认是居中
    private int gravity = Gravity.CENTER;
    // 2.dialog是否可以取消
    private boolean canCancel = true;
    // 3.dialog是否可以点击灰色区域取消
    private boolean canTouchOutSide = true;

    /**
     * Uses the library's R.style.dialog theme.
     */
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a LifecycleOwner context gets onClear called on destroy; with any other context,
        // onClear is not triggered from here.
        if (this.getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) this.getContext()).getLifecycle().addObserver(this);
        }
        setContentView(getLayoutId());
        // The flags are read once here, so the setters take effect only if called before the
        // dialog is first created.
        setCanceledOnTouchOutside(canTouchOutSide);
        setCancelable(canCancel);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Runs after setContentView so that subclasses can look up views in their layout.
        initView();
    }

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

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        onClear();
    }

    public abstract void onClear();

}
