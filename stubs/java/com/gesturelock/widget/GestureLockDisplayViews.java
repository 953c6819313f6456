// Stand-in for the gesture lock preview (no served artifact): a small 3x3 grid that marks the points
// of a password such as "1235". Styleable attrs are not read; the defaults below apply.
package com.gesturelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GestureLockDisplayViews extends View {
    private static final int COUNT = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] selected = new boolean[COUNT * COUNT];

    public GestureLockDisplayViews(Context context) {
        this(context, null);
    }

    public GestureLockDisplayViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockDisplayViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Marks the points named by password (digits 1-9).
     */
    public void setSelected(String password) {
        clear();
        if (password != null) {
            for (char c : password.toCharArray()) {
                int index = c - '1';
                if (index >= 0 && index < selected.length) {
                    selected[index] = true;
                }
            }
        }
        invalidate();
    }

    public void clear() {
        java.util.Arrays.fill(selected, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / (float) COUNT;
        for (int index = 0; index < selected.length; index++) {
            float cx = (index % COUNT + 0.5f) * cell;
            float cy = (index / COUNT + 0.5f) * cell;
            paint.setStyle(selected[index] ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected[index] ? Color.parseColor("#2196F3") : Color.parseColor("#9E9E9E"));
            canvas.drawCircle(cx, cy, cell / 4, paint);
        }
    }
}
