/*
 * Shows a single waveform line on one MPAndroidChart LineChart. initChartView sets up touch and
 * zoom, the description and the legend, and loads the typeface that the legend and axes use, so it
 * should run before any showWave call. showWave(float[]) turns 2048 samples into evenly spaced
 * entries, passes them to showWave(List), then styles the axes and animates. The list overload
 * builds the data set once and on later calls only swaps its points.
 */
package com.alvatra.wsensor.wirelesssensor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {
    private LineChart mChart;

    /**
     * Loaded in initChartView; until then it is null, and setLegend and setAxis apply whatever it
     * holds.
     */
    protected Typeface mTfLight;

    private int collectFrequency;
    private int collectPoint;

    /**
     * Set through setUnit and passed to setAxis each time a float array is shown.
     */
    String unit;

    public String getUnit() {
        return unit;
    }

    public ChartHelper(LineChart mChart) {
        this.mChart = mChart;
    }

    /**
     * Returns this so both setters can be chained after the constructor.
     */
    public ChartHelper setCollectFrequency(int collectFrequency){
        this.collectFrequency = collectFrequency;
        return this;
    }

    public ChartHelper setCollectPoint(int collectPoint){
        this.collectPoint = collectPoint;
        return this;
    }

    public void initChartView(Context context,String unit){
        mTfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setTop(1);
        // enable scaling and dragging
        mChart.setDragDecelerationFrictionCoef(0.9f);

        setUnit(unit);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // Scaling stays on, but with Y scaling off a pinch only stretches the X axis.
        mChart.setScaleYEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(Color.parseColor("#ffffff"));
        setLegend();
    }

    /**
     * Replaces the whole description object, so a later unit change also changes the text drawn on
     * the chart.
     */
    public void setUnit(String unit){
        this.unit =unit;
        Description description=new Description();
        description.setText("X轴:ms Y轴:"+unit);
        mChart.setDescription(description);
    }

    private void setLegend(){
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(mTfLight);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    private void setAxis(String unit){
        mChart.getYMax();
        mChart.getYMin();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Forces exactly 11 X labels spread evenly from the minimum to the maximum x.
        xAxis.setLabelCount(11,true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Formats left-axis labels with two decimals; the one-argument constructor leaves the unit
        // off them.
        IAxisValueFormatter xAxisFormatter = new MyAxisValueFormatter(unit);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setValueFormatter(xAxisFormatter);
        leftAxis.setDrawGridLines(true);
        leftAxis.setLabelCount(6,false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawZeroLine(true);
    }

    /**
     * 显示数据数组
     * @param data 节点数据值
     */
    public void showWave(float[] data){
        List<Entry> values = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        // Reads exactly 2048 samples, so a shorter array throws ArrayIndexOutOfBoundsException and
        // extra samples are ignored. Each x is i × 0.1953125, e.g. i = 1024 gives 200 and i = 2047
        // gives 399.8046875.
        for (int i = 0; i < 2048; i++) {
            values.add(new Entry(i * 0.1953125f, data[i]));
            sb.append(",");
            sb.append(data[i]);
        }
        Log.e("-----------------", sb.toString());
        showWave(values);
        setAxis(unit);
        mChart.animateX(1000);
    }

    /**
     * 显示数据List
     * @param values 节点数据值
     */
    public void showWave(List<Entry> values){
        // When a data set already exists, only its points are replaced, so the styling set in the
        // else branch is kept.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0 && mChart.getData().getDataSetByIndex(0) != null) {
            ((LineDataSet)mChart.getData().getDataSetByIndex(0)).setValues(values);
            Log.e("aaaaaa", "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
            // The first call recomputes the data's min and max; the second lets the chart
            // recalculate its axes for the new range.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;

            // The label is a single space, so the legend shows the line form with no visible name.
            set1 = new LineDataSet(values, " ");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            //设置线的颜色
            set1.setColor(Color.BLUE);
            //设置线的宽度
            set1.setLineWidth(2f);
            set1.setFillAlpha(65);
            set1.setDrawCircles(false);
            // Point values, when drawn, appear as plain Float.toString text.
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.valueOf(value);
                }
            });
            set1.setHighLightColor(Color.rgb(244, 117, 117));

            // create a data object with the data sets
            LineData data = new LineData(set1);

            data.setValueTextColor(Color.BLACK);
            data.setValueTextSize(9f);

            // set data
            mChart.setData(data);
        }
    }
}
