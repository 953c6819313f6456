/*
 * Base for custom views that are a LinearLayout holding an inflated layout. Every constructor
 * inflates the layout id from getViewId under this view, then calls initView and then initData.
 * These hooks run from the superclass constructor, before subclass field initializers, so an
 * initialized subclass field would overwrite what initView stored.
 */
package com.valnovik.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Title:BaseView<br>
 */
public abstract class BaseView extends LinearLayout {
    /**
     * 操作布局
     */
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

    /**
     * 加载布局
     */
    private void initRootView() {
        // With this as the parent, inflate attaches the layout and returns this view itself, so
        // root points at the BaseView, not at the layout's top element.
        root = LayoutInflater.from(getContext()).inflate(getViewId(), this);
    }

    private void init() {
        initRootView();
        initView();
        initData();
    }


    protected abstract int getViewId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Empty hook that subclasses may override; nothing here calls it.
     */
    public void onDestroy() {
    }


}
