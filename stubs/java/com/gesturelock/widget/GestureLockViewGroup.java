// Stand-in for the gesture lock view (no served artifact): a 3x3 grid of points that turns the path
// drawn over them into a password of point numbers 1-9, e.g. "1235". Styleable attrs are not read;
// the defaults below apply.
package com.gesturelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureLockViewGroup extends View {
    private static final int COUNT = 3;
    private static final int COLOR_IDLE = Color.parseColor("#9E9E9E");
    private static final int COLOR_ON = Color.parseColor("#2196F3");
    private static final int COLOR_ERROR = Color.parseColor("#F44336");
    private static final long ERROR_SHOW_MS = 600;

    public interface OnGestureListener {
        /**
         * The finger was lifted after touching at least one point.
         */
        void onGestureFinished(String password);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private OnGestureListener listener;
    private boolean error;
    private float fingerX = -1;
    private float fingerY = -1;
    private final Runnable clearRunnable = this::clear;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStrokeWidth(dp(2));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(dp(4));
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setAlpha(160);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the last path as wrong for a moment, then clears it.
     */
    public void showError() {
        error = true;
        invalidate();
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, ERROR_SHOW_MS);
    }

    public void clear() {
        removeCallbacks(clearRunnable);
        selected.clear();
        error = false;
        fingerX = fingerY = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) COUNT;
    }

    private float centerX(int index) {
        return (index % COUNT + 0.5f) * cell();
    }

    private float centerY(int index) {
        return (index / COUNT + 0.5f) * cell();
    }

    private float radius() {
        return cell() / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                getParent().requestDisallowInterceptTouchEvent(true);
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addHit(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                addHit(event.getX(), event.getY());
                fingerX = fingerY = -1;
                invalidate();
                if (!selected.isEmpty() && listener != null) {
                    listener.onGestureFinished(getPassword());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
        }
        return true;
    }

    private void addHit(float x, float y) {
        fingerX = x;
        fingerY = y;
        float cell = cell();
        if (cell > 0) {
            int column = (int) (x / cell);
            int row = (int) (y / cell);
            if (column >= 0 && column < COUNT && row >= 0 && row < COUNT) {
                int index = row * COUNT + column;
                float dx = x - centerX(index);
                float dy = y - centerY(index);
                if (dx * dx + dy * dy <= radius() * radius() * 2.25f && !selected.contains(index)) {
                    if (!selected.isEmpty()) {
                        addPassedMiddle(selected.get(selected.size() - 1), index);
                    }
                    selected.add(index);
                }
            }
        }
        invalidate();
    }

    /**
     * A straight line from one point to another over a point between them takes that point too.
     */
    private void addPassedMiddle(int from, int to) {
        int rowSum = from / COUNT + to / COUNT;
        int columnSum = from % COUNT + to % COUNT;
        if (rowSum % 2 == 0 && columnSum % 2 == 0) {
            int middle = (rowSum / 2) * COUNT + columnSum / 2;
            if (middle != from && middle != to && !selected.contains(middle)) {
                selected.add(middle);
            }
        }
    }

    private String getPassword() {
        StringBuilder password = new StringBuilder();
        for (int index : selected) {
            password.append(index + 1);
        }
        return password.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int active = error ? COLOR_ERROR : COLOR_ON;
        if (!selected.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < selected.size(); i++) {
                int index = selected.get(i);
                if (i == 0) {
                    path.moveTo(centerX(index), centerY(index));
                } else {
                    path.lineTo(centerX(index), centerY(index));
                }
            }
            if (fingerX >= 0 && !error) {
                path.lineTo(fingerX, fingerY);
            }
            pathPaint.setColor(active);
            pathPaint.setAlpha(160);
            canvas.drawPath(path, pathPaint);
        }
        for (int index = 0; index < COUNT * COUNT; index++) {
            boolean on = selected.contains(index);
            circlePaint.setColor(on ? active : COLOR_IDLE);
            circlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(index), centerY(index), radius(), circlePaint);
            if (on) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(index), centerY(index), radius() / 3, circlePaint);
            }
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
