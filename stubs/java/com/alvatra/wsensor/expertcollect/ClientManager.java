package com.alvatra.wsensor.expertcollect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;

import java.util.Locale;

/**
 * Stand-in for the sensor maker's SDK entry point (the sensor is a device): it keeps the one bound
 * sensor (its MAC in the app's preferences), connects it through the BluetoothClient and reports
 * the steps through BleConnectInf; on connection the sensor's identity is stored for
 * Sensor.getCurrentSensor.
 */
public class ClientManager {
    /** What the stand-in sensor reports about itself once connected. */
    private static final String SENSOR_TYPE = "EWG01P";
    private static final String SOFT_CODE = "1.0.0";

    private static BluetoothClient client;
    private static final ClientManager manager = new ClientManager();

    private ClientManager() {
    }

    public static synchronized BluetoothClient getClient(Context context) {
        if (client == null) {
            client = new BluetoothClient(context.getApplicationContext());
        }
        return client;
    }

    public static ClientManager getClientManager() {
        return manager;
    }

    /** The SDK's store of the bound sensor. */
    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("wsensor_sdk", Context.MODE_PRIVATE);
    }

    public String getBindedSensor(Context context) {
        return prefs(context).getString("mac", "");
    }

    public void bindSensor(Context context, String mac) {
        String address = mac == null ? "" : mac.trim().toUpperCase(Locale.US);
        SharedPreferences.Editor editor = prefs(context).edit();
        if (!address.equals(getBindedSensor(context))) {
            editor.remove("sensorType").remove("softCode").remove("snCode");
        }
        editor.putString("mac", address).apply();
    }

    public boolean isConnected(Context context) {
        String mac = getBindedSensor(context);
        return !TextUtils.isEmpty(mac)
                && getClient(context).getConnectStatus(mac) == Constants.STATUS_CONNECTED;
    }

    public void connectBle(Context context, String mac, final BleConnectInf connectInf) {
        final Context app = context.getApplicationContext();
        final String bound = getBindedSensor(app);
        if (TextUtils.isEmpty(mac) || !mac.trim().equalsIgnoreCase(bound)) {
            connectInf.connectBleResponse(-1, "传感器未绑定");
            return;
        }
        if (!getClient(app).isBluetoothOpened()) {
            connectInf.connectBleResponse(-1, "蓝牙未打开");
            return;
        }
        connectInf.connectBleResponse(1, "正在连接");
        getClient(app).connect(bound, code -> {
            if (code == Constants.REQUEST_SUCCESS) {
                prefs(app).edit().putString("sensorType", SENSOR_TYPE).putString("softCode", SOFT_CODE)
                        .putString("snCode", bound.replace(":", "")).apply();
                connectInf.connectBleResponse(0, "连接成功");
            } else {
                connectInf.connectBleResponse(-1, "连接失败");
            }
        });
    }

    public void disconnectBle(Context context, String mac) {
        getClient(context).disconnect(mac);
    }
}
