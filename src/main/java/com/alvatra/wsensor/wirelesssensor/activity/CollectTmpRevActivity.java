/*
 * Starts a temperature or rotating-speed collection through WirelessSensorManager and writes each
 * result into its own label, adding ℃ or r/min only on success. The stop button and onDestroy both
 * call stopCollect, so closing the screen ends collection the same way the button does.
 */
package com.alvatra.wsensor.wirelesssensor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvatra.wsensor.expertwirelesssensordemo.R;
import com.alvatra.wsensor.wirelesssensor.manager.RevListener;
import com.alvatra.wsensor.wirelesssensor.manager.TemperatureListener;
import com.alvatra.wsensor.wirelesssensor.manager.WirelessSensorManager;

/**
 * Collects the temperature or the rotating speed of the connected sensor and shows the reading.
 */
public class CollectTmpRevActivity extends Activity implements View.OnClickListener {
    private TextView tvTmp;
    private TextView tvRev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_tmp_rev);
        tvTmp = findViewById(R.id.tv_tmp_value);
        tvRev = findViewById(R.id.tv_rev_value);
        findViewById(R.id.bt_collect_tmp).setOnClickListener(this);
        findViewById(R.id.bt_collect_rev).setOnClickListener(this);
        findViewById(R.id.bt_stop_collect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_collect_tmp) {
            // Only temperature shows a pending text; the speed label keeps its last value until a
            // result arrives.
            tvTmp.setText("温度：采集中");
            WirelessSensorManager.getInstance().collectTmp(this, new TemperatureListener() {
                @Override
                public void result(boolean isSuccess, String data) {
                    // On success the unit is appended, e.g. data "36.5" shows 温度：36.5 ℃; on
                    // failure data is shown with no unit.
                    tvTmp.setText(isSuccess ? "温度：" + data + " ℃" : "温度：" + data);
                }
            });
        } else if (id == R.id.bt_collect_rev) {
            WirelessSensorManager.getInstance().collectRev(this, new RevListener() {
                @Override
                public void result(boolean success, String data) {
                    // Same rule as temperature: e.g. data "1480" shows 转速：1480 r/min, a failure
                    // shows data alone.
                    tvRev.setText(success ? "转速：" + data + " r/min" : "转速：" + data);
                }
            });
        } else if (id == R.id.bt_stop_collect) {
            WirelessSensorManager.getInstance().stopCollect();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any collection still running when the screen is closed.
        WirelessSensorManager.getInstance().stopCollect();
        super.onDestroy();
    }
}
