/*
 * Abstract LinearLayout base for compound views: every constructor inflates the subclass layout
 * into this view, then calls initView and initData in that order.
 */
package com.valnovik.common.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

public abstract class BaseView extends LinearLayout {
    protected View root;

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void initRootView(){
        // With this as parent the inflated layout is attached, so root is this view itself rather
        // than the layout's top element.
        root = LayoutInflater.from(getContext()).inflate(getViewId(), this);
    }

    private void init() {
        // Runs inside the superclass constructor, before any subclass field initializers have run.
        initRootView();
        initView();
        initData();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract @LayoutRes
    int getViewId();

    public void onDestroy() {

    }
}
