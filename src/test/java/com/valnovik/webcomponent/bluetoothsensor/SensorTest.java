/*
 * Drives the page's "BluetoothSensor" bridge handler through binding and connecting a sensor,
 * reading values, scanning, listening for connection changes and opening the demo screens. open()
 * launches the app and sends the first call. That call raises the permission activity, which must
 * be allowed before the call answers. Later calls go through call(), which waits up to five
 * seconds for each reply. Bluetooth state and advertising devices are set through driver steps,
 * and results are checked on the raw reply text.
 */
package com.valnovik.webcomponent.bluetoothsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.alvatra.wsensor.expertwirelesssensordemo.R;
import com.alvatra.wsensor.wirelesssensor.WSensorMainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.valnovik.component.permissionlib.TransActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The page's "BluetoothSensor" handler and the sensor screens, on the stand-in sensor. */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /** The H5 page, whose first sensor call gets the Bluetooth and location permissions. */
    private String open(String firstCall) throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");
        String id = app.bridge("BluetoothSensor", firstCall);
        assertTrue(app.await(() -> app.activity() instanceof TransActivity, 5000));
        app.step("allow");
        // The reply is turned into text so callers can match on it; a missing reply becomes the
        // text "null".
        return String.valueOf(app.reply(id));
    }

    private String call(String action, String more) throws Exception {
        // more is spliced in right after the action field, so a non-empty more must begin with a
        // comma.
        return String.valueOf(app.call("BluetoothSensor", "{\"action\":\"" + action + "\"" + more + "}", 5000));
    }

    private boolean shows(String text) throws InterruptedException {
        return app.await(() -> app.screen().contains(text), 5000);
    }

    @Test
    public void pageBindsConnectsCollectsAndStops() throws Exception {
        assertTrue(open("{\"action\":\"bindSensor\",\"macAddress\":\"" + MAC + "\"}").contains("\"code\":0"));
        app.step("bluetooth:on");
        assertTrue(call("connectBle", ",\"macAddress\":\"" + MAC + "\"").contains("\"data\":true"));
        assertTrue(call("getConnectStatus", "").contains("\"data\":true"));
        // The temperature comes back as a string with one decimal between 40.0 and 49.9. The ACC
        // value comes back as digits with two decimals.
        assertTrue(call("collectTmp", "").matches(".*\"data\":\"4\\d\\.\\d\".*"));
        assertTrue(call("collectData", ",\"collectTag\":\"ACC\"").matches(".*\"data\":\"\\d+\\.\\d\\d\".*"));

        String collect = app.bridge("BluetoothSensor", "{\"action\":\"collectData\",\"collectTag\":\"SPEED\"}");
        app.bridge("BluetoothSensor", "{\"action\":\"stopCollect\"}");
        // After stopCollect and a second of run time the SPEED collection has still not answered,
        // so stopping ends it without a reply.
        app.run(1000);
        assertNull(app.reply(collect));

        String listener = app.bridge("BluetoothSensor", "{\"action\":\"registerConnectStatusListener\",\"macAddress\":\"" + MAC + "\"}");
        app.step("bluetooth:off");
        // The listener registered before Bluetooth goes off receives a push with false, and later
        // reads agree that the sensor is disconnected.
        assertTrue(String.valueOf(app.reply(listener)).contains("\"data\":false"));
        assertTrue(call("getConnectStatus", "").contains("\"data\":false"));
        assertTrue(call("collectTmp", "").contains("传感器未连接"));
    }

    @Test
    public void scansFindTheDevicesNearThePhone() throws Exception {
        open("{\"action\":\"checkBluetoothSwitch\"}");
        assertTrue(String.valueOf(app.call("BluetoothSensor", "{\"action\":\"getBluetoothList\"}", 15000)).contains("\"data\":[]"));

        // One device advertises before the scan starts and one appears after it; the listener
        // messages must report both, in that order.
        app.step("ble:AA:BB:CC:DD:EE:11?name=Sensor-A&rssi=-48");
        app.bridge("BluetoothSensor", "{\"action\":\"startLeScan\"}");
        app.step("ble:AA:BB:CC:DD:EE:22?name=Sensor-B&rssi=-71");
        List<String> scanned = new ArrayList<>();
        for (JSONObject m : app.toPage()) {
            if (m.optString("handlerName").equals("BluetoothLeScanListener")) {
                scanned.add(m.getString("data"));
            }
        }
        assertEquals(scanned.toString(), 2, scanned.size());
        assertTrue(scanned.get(0), scanned.get(0).contains("\"name\":\"Sensor-A\"") && scanned.get(0).contains("\"rssi\":-48"));
        assertTrue(scanned.get(1), scanned.get(1).contains("\"address\":\"AA:BB:CC:DD:EE:22\""));
        assertTrue(call("stopLeScan", "").contains("关闭成功"));

        // After the scan stops, the list still holds both devices with their signal strength.
        String list = String.valueOf(app.call("BluetoothSensor", "{\"action\":\"getBluetoothList\"}", 15000));
        assertTrue(list, list.contains("Sensor-A") && list.contains("\"address\":\"AA:BB:CC:DD:EE:22\",\"rssi\":-71"));

        app.bridge("BluetoothSensor", "{\"action\":\"startLeScan\"}");
        call("checkBluetoothSwitch", "");
        app.activity().finish();
        app.run(500);
        // A scan left running when the activity finishes must leave no LE scan callback
        // registered.
        assertTrue("the scan ends with the page", shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void unboundSensorBluetoothOffAndBadCallsGetTheirAnswers() throws Exception {
        assertTrue(open("{\"action\":\"collectTmp\"}").contains("\"code\":-1,\"message\":\"未绑定传感器\""));
        call("bindSensor", ",\"macAddress\":\"" + MAC + "\"");
        // The sensor is bound but Bluetooth was never switched on, so connecting answers false and
        // collecting reports the sensor as not connected.
        assertTrue(call("connectBle", ",\"macAddress\":\"" + MAC + "\"").contains("\"data\":false"));
        assertTrue(call("collectData", ",\"collectTag\":\"ACC\"").contains("传感器未连接"));
        // An empty address is refused with code -1 and a message naming macAddress; an unknown
        // action gets "error action".
        assertTrue(call("bindSensor", ",\"macAddress\":\"\"").matches(".*\"code\":-1.*macAddress.*"));
        assertTrue(call("reboot", "").contains("error action"));
    }

    @Test
    public void demoScreensShowTheSensorAndItsReadings() throws Exception {
        open("{\"action\":\"bindSensor\",\"macAddress\":\"" + MAC + "\"}");
        app.step("bluetooth:on");
        call("connectBle", ",\"macAddress\":\"" + MAC + "\"");
        app.bridge("BluetoothSensor", "{\"action\":\"goDemoView\"}");
        assertTrue(app.await(() -> app.activity() instanceof WSensorMainActivity, 5000));

        app.step("click:bt_bindMac");
        assertTrue(app.screen(), shows("已绑定：" + MAC) && shows("连接状态：已连接"));
        app.step("back").step("click:bt_collectTmp").step("click:bt_collect_tmp");
        assertTrue(app.screen(), shows(" ℃"));
        app.step("back").step("click:bt_collectData").step("click:bt_collect_acc_wave");
        assertTrue(app.screen(), shows("加速度波形：2048 点"));
        LineChart chart = app.activity().findViewById(R.id.line_chart_wave);
        // The chart's first data set holds the same 2048 points the text reports.
        assertEquals(2048, chart.getData().getDataSetByIndex(0).getEntryCount());
    }
}
