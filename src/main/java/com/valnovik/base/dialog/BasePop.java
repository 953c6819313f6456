/*
 * Popup that inflates the subclass layout in its constructor, runs initView, then becomes
 * focusable and closes on outside touches.
 */
package com.valnovik.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

abstract public class BasePop extends PopupWindow {
    private Context context;
    private final View rootView;

    public BasePop(Context context) {
        this.context = context;
        // Runs before subclass field initializers, so getLayoutId and initView cannot rely on
        // subclass fields.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        setContentView(rootView);
        initView();
        setFocusable(true);
        setOutsideTouchable(true);
    }

    abstract protected void initView();

    abstract protected int getLayoutId();
}
