/*
 * Lets the user save a sensor MAC through WirelessSensorManager.bindSensor, then connect or
 * disconnect that sensor over BLE and watch its state. The bound MAC is read through ClientManager
 * each time it is needed rather than cached, so the input box, the labels and the connect and
 * disconnect actions all follow what was actually stored. Connecting first checks the Bluetooth
 * switch, then keeps one connection-status listener registered for the current MAC, tracked in
 * listenedMac, and onDestroy unregisters it.
 */
package com.alvatra.wsensor.wirelesssensor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertwirelesssensordemo.R;
import com.alvatra.wsensor.wirelesssensor.manager.ConnectResponseListener;
import com.alvatra.wsensor.wirelesssensor.manager.ConnectStatusListener;
import com.alvatra.wsensor.wirelesssensor.manager.WirelessSensorManager;

/**
 * Binds the sensor by its MAC, connects and disconnects it, and shows its connection state.
 */
public class BindSensorActivity extends Activity implements View.OnClickListener {
    private EditText etMac;
    private TextView tvBindMac;
    private TextView tvConnectStatus;
    /**
     * MAC whose status listener is registered with the manager, or null when none is; listenStatus
     * and stopListening keep it in step with that registration.
     */
    private String listenedMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_sensor);
        etMac = findViewById(R.id.et_sensor_mac);
        tvBindMac = findViewById(R.id.tv_bind_mac);
        tvConnectStatus = findViewById(R.id.tv_connect_status);
        findViewById(R.id.bt_bind_sensor).setOnClickListener(this);
        findViewById(R.id.bt_connect_sensor).setOnClickListener(this);
        findViewById(R.id.bt_disconnect_sensor).setOnClickListener(this);
        // Prefills the input with the bound MAC, so a rebind starts from it; showState then fills
        // both labels.
        etMac.setText(getBindedSensor());
        showState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_bind_sensor) {
            // Whitespace is trimmed, so input made only of spaces counts as empty and is rejected
            // with a toast.
            String mac = etMac.getText().toString().trim();
            if (TextUtils.isEmpty(mac)) {
                Toast.makeText(this, "请输入传感器MAC地址", Toast.LENGTH_SHORT).show();
                return;
            }
            WirelessSensorManager.getInstance().bindSensor(this, mac);
            // The label is refreshed from the stored MAC rather than from the typed text, so it
            // shows what the manager kept.
            showState();
        } else if (id == R.id.bt_connect_sensor) {
            connect();
        } else if (id == R.id.bt_disconnect_sensor) {
            String mac = getBindedSensor();
            // Disconnect is skipped when nothing is bound; the labels are refreshed either way.
            if (!TextUtils.isEmpty(mac)) {
                WirelessSensorManager.getInstance().disconnectBle(this, mac);
            }
            showState();
        }
    }

    private void connect() {
        final String mac = getBindedSensor();
        if (TextUtils.isEmpty(mac)) {
            Toast.makeText(this, "请先绑定传感器", Toast.LENGTH_SHORT).show();
            return;
        }
        WirelessSensorManager manager = WirelessSensorManager.getInstance();
        // With Bluetooth off, the manager is asked to turn it on and this connect attempt ends;
        // the user must press connect again.
        if (!manager.checkBluetoothSwitch(this)) {
            manager.checkAndOpenBluetooth(this);
            return;
        }
        // The status listener is registered before connectBle, so it is in place before the
        // attempt starts.
        listenStatus(mac);
        tvConnectStatus.setText("连接状态：正在连接");
        manager.connectBle(this, mac, new ConnectResponseListener() {
            @Override
            public void result(boolean isSuccess) {
                // The result may arrive after the screen has begun closing; the label is only
                // written while the activity is not finishing.
                if (!isFinishing()) {
                    tvConnectStatus.setText(isSuccess ? "连接状态：已连接" : "连接状态：连接失败");
                }
            }
        });
    }

    /** Follows the bound sensor's connection state while this screen is open. */
    private void listenStatus(String mac) {
        // Pressing connect again for the same MAC keeps the existing listener instead of adding a
        // second; a different MAC first drops the old registration.
        if (mac.equals(listenedMac)) {
            return;
        }
        stopListening();
        listenedMac = mac;
        WirelessSensorManager.getInstance().registerConnectStatusListener(this, mac, new ConnectStatusListener() {
            @Override
            public void result(boolean isConnect) {
                tvConnectStatus.setText(isConnect ? "连接状态：已连接" : "连接状态：已断开");
            }
        });
    }

    private void stopListening() {
        if (listenedMac != null) {
            WirelessSensorManager.getInstance().unregisterConnectStatusListener(this, listenedMac);
            listenedMac = null;
        }
    }

    private String getBindedSensor() {
        return ClientManager.getClientManager().getBindedSensor(this);
    }

    private void showState() {
        String mac = getBindedSensor();
        tvBindMac.setText(TextUtils.isEmpty(mac) ? "未绑定传感器" : "已绑定：" + mac);
        // getConnectStatus is given no MAC, only the context.
        tvConnectStatus.setText(WirelessSensorManager.getInstance().getConnectStatus(this)
                ? "连接状态：已连接" : "连接状态：未连接");
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the status callback from writing into this
        // closed screen's views.
        stopListening();
        super.onDestroy();
    }
}
