/*
 * Keeps the first child of a window's content view above the soft keyboard by setting its bottom
 * padding, with the window's own resize mode turned off. fixAndroidBug5497 clears ADJUST_RESIZE
 * and registers a global layout listener. On each layout pass, possiblyResizeChildOfContent
 * compares the content view's hidden height with the previous pass. Only when that height changed
 * does it recompute the padding from the visible display frame.
 */
package com.valnovik.module.web.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;

public class AndroidBug5497WorkaroundNew {

    private static String TAG = "AndroidBug5497";
    /**
     * This field is static, so every window set up here shares it. It holds the last small decor
     * gap, and later large gaps are reported minus this value.
     */
    private static int sDecorViewDelta = 0;

    public static void fixAndroidBug5497(Activity activity) {
        Window window = activity.getWindow();
        fixAndroidBug5497(window);
    }

    private static void fixAndroidBug5497(Window window) {
        int softInputAdjust = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        // Clears just the ADJUST_RESIZE bit and keeps the other soft input bits.
        window.setSoftInputMode(window.getAttributes().softInputMode & (~softInputAdjust));

        final FrameLayout contentView = window.findViewById(android.R.id.content);

        // A one-element array lets the anonymous listener store the previous height; it starts at
        // the height seen at install time.
        final int[] contentViewInvisibleHeightPre5497 = {getContentViewInvisibleHeight(window)};

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent(
                                contentView, window, contentViewInvisibleHeightPre5497);
                    }
                });
    }

    private static void possiblyResizeChildOfContent(final FrameLayout contentView, Window window, int[] contentViewInvisibleHeightPre5497) {
        View child0 = contentView.getChildAt(0);
        int usableHeightNow = getContentViewInvisibleHeight(window);
        if (contentViewInvisibleHeightPre5497[0] != usableHeightNow) {
            View decorView = window.getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int padding = 0;
            // Example with sDecorViewDelta 0: content height 2000, rect.bottom 1200 and a decor
            // gap of 800 make 2000 > 2000 false, so padding is 2000 - 1200 = 800.
            if (contentView.getHeight() > rect.bottom + getDecorViewInvisibleHeight(window)) {
                // padding stays 0
            } else{
                padding = contentView.getHeight() - rect.bottom;
            }
            child0.setPadding(
                    child0.getPaddingLeft(),
                    child0.getPaddingTop(),
                    child0.getPaddingRight(),
                    padding);
            contentViewInvisibleHeightPre5497[0] = usableHeightNow;
        }
    }

    private static int getContentViewInvisibleHeight(Window window) {
        View contentView = window.findViewById(android.R.id.content);
        if (contentView == null) {
            return 0;
        }
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        Log.d(TAG, "getContentViewInvisibleHeight: " + contentView.getBottom() + " " + rect.bottom
                + " " + (contentView.getBottom() - rect.bottom));
        int invisibleHeight = Math.abs(contentView.getBottom() - rect.bottom);
        // Gaps no larger than the two bars count as none. With bars of 60 and 120, a gap of 150
        // returns 0, while a keyboard gap of 900 returns 900.
        if (invisibleHeight <= BarUtils.getStatusBarHeight() + BarUtils.getNavBarHeight()) {
            return 0;
        }
        return invisibleHeight;
    }

    private static int getDecorViewInvisibleHeight(Window window) {
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        Log.d(TAG, "getDecorViewInvisibleHeight: " + decorView.getBottom() + " " + rect.bottom);
        int invisibleHeight = Math.abs(decorView.getBottom() - rect.bottom);
        if (invisibleHeight <= BarUtils.getNavBarHeight() + BarUtils.getStatusBarHeight()) {
            sDecorViewDelta = invisibleHeight;
            return 0;
        }
        return invisibleHeight - sDecorViewDelta;
    }
}
