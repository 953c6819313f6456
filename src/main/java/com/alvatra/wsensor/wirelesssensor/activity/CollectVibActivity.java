/*
 * Maps six buttons to CollectTag kinds and sends them all through collect, which asks
 * WirelessSensorManager for data and renders the reply. Scalar kinds show the value with its unit;
 * waveform kinds parse the data as a JSON float array, show the sample count, and draw the samples
 * through ChartHelper after switching its unit label. The stop button and onDestroy both call
 * stopCollect.
 */
package com.alvatra.wsensor.wirelesssensor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvatra.wsensor.expertwirelesssensordemo.R;
import com.alvatra.wsensor.wirelesssensor.ChartHelper;
import com.alvatra.wsensor.wirelesssensor.manager.CollectDataListener;
import com.alvatra.wsensor.wirelesssensor.manager.CollectTag;
import com.alvatra.wsensor.wirelesssensor.manager.WirelessSensorManager;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

/**
 * Collects a vibration value (acceleration, velocity, displacement) or its waveform from the
 * connected sensor; values are shown as text, waveforms on the chart.
 */
public class CollectVibActivity extends Activity implements View.OnClickListener {
    private TextView tvValue;
    private ChartHelper chartHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_vib);
        tvValue = findViewById(R.id.tv_vib_value);
        LineChart lineChart = findViewById(R.id.line_chart_wave);
        chartHelper = new ChartHelper(lineChart);
        // The chart starts labelled in the acceleration unit; each waveform result resets the unit
        // before drawing.
        chartHelper.initChartView(this, "m/s²");
        // Every id here must exist in activity_collect_vib, since findViewById's result is used
        // without a null check.
        int[] buttons = {R.id.bt_collect_acc, R.id.bt_collect_speed, R.id.bt_collect_dis,
                R.id.bt_collect_acc_wave, R.id.bt_collect_speed_wave, R.id.bt_collect_dis_wave,
                R.id.bt_stop_collect};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_collect_acc) {
            collect(CollectTag.ACC, "加速度有效值", "m/s²", false);
        } else if (id == R.id.bt_collect_speed) {
            collect(CollectTag.SPEED, "速度有效值", "mm/s", false);
        } else if (id == R.id.bt_collect_dis) {
            collect(CollectTag.DIS, "位移有效值", "μm", false);
        } else if (id == R.id.bt_collect_acc_wave) {
            collect(CollectTag.ACC_WAVE, "加速度波形", "m/s²", true);
        } else if (id == R.id.bt_collect_speed_wave) {
            collect(CollectTag.SPEED_WAVE, "速度波形", "mm/s", true);
        } else if (id == R.id.bt_collect_dis_wave) {
            collect(CollectTag.DIS_WAVE, "位移波形", "μm", true);
        } else if (id == R.id.bt_stop_collect) {
            WirelessSensorManager.getInstance().stopCollect();
        }
    }

    /**
     * tag chooses what the sensor collects and wave chooses how data is read; name and unit only
     * label the output.
     */
    private void collect(String tag, final String name, final String unit, final boolean wave) {
        WirelessSensorManager.getInstance().collectData(this, tag, new CollectDataListener() {
            @Override
            public void result(boolean isSuccess, String data) {
                // A failure shows data after the name with no unit, for every kind.
                if (!isSuccess) {
                    tvValue.setText(name + "：" + data);
                } else if (wave) {
                    // Waveform data is taken as a JSON number array, e.g. "[0.1,-0.2,0.3]" gives
                    // three samples and shows 加速度波形：3 点 for ACC_WAVE.
                    float[] samples = new Gson().fromJson(data, float[].class);
                    tvValue.setText(name + "：" + samples.length + " 点");
                    // The unit is set before showWave so this waveform is drawn with its own unit
                    // rather than the previous kind's.
                    chartHelper.setUnit(unit);
                    chartHelper.showWave(samples);
                } else {
                    // Scalar values are shown as returned plus the unit, e.g. "4.2" for SPEED
                    // shows 速度有效值：4.2 mm/s.
                    tvValue.setText(name + "：" + data + " " + unit);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        WirelessSensorManager.getInstance().stopCollect();
        super.onDestroy();
    }
}
