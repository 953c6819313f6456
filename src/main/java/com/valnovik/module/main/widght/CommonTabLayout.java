package com.valnovik.module.main.widght;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bottom tab bar of the native main screen; the served FlycoTabLayout does the work.
 */
public class CommonTabLayout extends com.flyco.tablayout.CommonTabLayout {
    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
