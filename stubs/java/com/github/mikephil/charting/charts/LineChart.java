package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart: a plain view that holds the data and settings it is
 * given and draws each data set as a line scaled to the view, with the description text.
 */
public class LineChart extends View {
    private LineData data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These flags are only stored and never read, since this stub handles no touch at all, while
     * the real chart drags, scales and highlights by them; it also draws no axes, grid, legend or
     * point circles.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean highlightPerDragEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /** Takes in changed data: bounds are recomputed and the chart is drawn again. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public float getYMin() {
        return data == null ? 0 : data.getYMin();
    }

    public float getYMax() {
        return data == null ? 0 : data.getYMax();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    /** Draws the data again (no animation here). */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (data != null && width > 0 && height > 0) {
            float range = getYMax() - getYMin();
            for (int i = 0; i < data.getDataSetCount(); i++) {
                LineDataSet set = data.getDataSetByIndex(i);
                List<Entry> values = set.getValues();
                if (values.size() < 2) {
                    continue;
                }
                float xMin = values.get(0).getX();
                float xRange = values.get(values.size() - 1).getX() - xMin;
                Path path = new Path();
                for (int j = 0; j < values.size(); j++) {
                    Entry e = values.get(j);
                    // Each set is stretched on its own from its first to its last entry's x across
                    // the whole view, with no margins, while the real chart maps all sets onto one
                    // shared x range inside its content area.
                    float x = xRange == 0 ? 0 : (e.getX() - xMin) / xRange * width;
                    float y = range == 0 ? height / 2 : height - (e.getY() - getYMin()) / range * height;
                    if (j == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth());
                canvas.drawPath(path, paint);
            }
        }
        if (description.isEnabled() && description.getText() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(24);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The description's own text size, color and typeface are ignored here in favour of
            // fixed black 24 px text, while the real chart draws the description with them.
            canvas.drawText(description.getText(), width - 8, height - 8, paint);
        }
    }
}
