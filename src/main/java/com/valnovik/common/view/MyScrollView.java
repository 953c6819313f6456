/*
 * A ScrollView that declines to intercept touch drags that are mostly horizontal, so children can
 * handle them, and reports vertical scroll direction to one listener once a single change exceeds
 * a threshold.
 */
package com.valnovik.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

  /**
   * Direction codes passed to ScrollListener; the two values, 1 and 16, are just distinct.
   */
  public static final int SCROLL_UP = 1;
  public static final int SCROLL_DOWN = 1 << 4;
  /**
   * Minimum change in vertical offset, in pixels, for one onScrollChanged call to be reported.
   */
  private static final int SCROLLLIMIT = 20;
  private float yDistance;
  private float xDistance;
  private float yLast;
  private float xLast;
  private ScrollListener mListener;

  public MyScrollView(Context context) {
    super(context);
  }

  public MyScrollView(Context context, AttributeSet arri) {
    super(context, arri);
  }

  public MyScrollView(Context context, AttributeSet arri, int defStyle) {
    super(context, arri, defStyle);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    float y;
    float x;
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Totals restart for each new gesture, so earlier drags do not affect this one.
        yDistance = 0;
        xDistance = 0;
        xLast = motionEvent.getX();
        yLast = motionEvent.getY();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        x = motionEvent.getX();
        y = motionEvent.getY();
        // Absolute steps add up, so moving x by +5 then -5 counts as 10, not 0.
        xDistance += Math.abs(x - xLast);
        yDistance += Math.abs(y - yLast);
        xLast = x;
        yLast = y;
        // mostly horizontal drag: let the child handle it
        if (xDistance > yDistance)
          return false;
      }
    }
    // A drag that is mostly vertical, or any other action, falls through to the normal ScrollView
    // decision.
    return super.onInterceptTouchEvent(motionEvent);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // A decreasing offset is reported as SCROLL_DOWN, e.g. oldt 100 to t 70 is a change of 30,
    // over 20; a change of 20 or less reports nothing.
    if (oldt > t && oldt - t > SCROLLLIMIT) {
      if (null != mListener) {
        mListener.scrollOritention(SCROLL_DOWN);
      }
    } else if (oldt < t && t - oldt > SCROLLLIMIT) {
      if (null != mListener) {
        mListener.scrollOritention(SCROLL_UP);
      }
    }
  }

  /**
   * Null removes the listener; the checks in onScrollChanged then skip reporting.
   */
  public void setScrollListener(ScrollListener l) {
    mListener = l;
  }

  public interface ScrollListener {

    void scrollOritention(int orientation);

  }

}
