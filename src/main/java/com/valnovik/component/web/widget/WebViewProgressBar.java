/*
 * A thin view that draws a rectangle along its top edge whose length follows a percentage progress
 * value. setProgress stores the value and requests a redraw, and onDraw scales the view width by
 * progress / 100.
 */
package com.valnovik.component.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WebViewProgressBar extends View {

    /**
     * Bar height in pixels, matching the 5-pixel stroke width set in initPaint.
     */
    private static final int HEIGHT = 5;
    /**
     * Starts at 1, so a short sliver shows before the first update; values are not clamped to
     * 0..100.
     */
    private int progress = 1;
    private Paint paint;
    private static final int[] colors = {-8728009, -7683766, 3518550};

    public WebViewProgressBar(Context context){
        this(context,null);
    }


    public WebViewProgressBar(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context){
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#0000ff"));
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: width 1080 at progress 37 gives
        // 1080*37/100 = 399 px, whereas dividing first would give 0 for any value under 100.
        canvas.drawRect(0, 0, getWidth() * progress/100, HEIGHT, paint);
    }
}
