/*
 * A HorizontalScrollView that forwards each scroll position change, with the old and new offsets,
 * to one optional listener.
 */
package com.valnovik.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private OnScrollViewChangeListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, then the listener gets the same four offsets plus this view.
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != listener) {
            listener.onScrollChanged(this,l,t, oldl, oldt);
        }
    }

    /**
     * Only one listener is held; a new call replaces it and null stops forwarding.
     */
    public void setOnScrollViewChangeListerern(OnScrollViewChangeListener l) {
        listener = l;
    }

    public interface OnScrollViewChangeListener {
        void onScrollChanged(MyHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
