/*
 * Calls the page's device bridge handlers and compares their answers with what Android reports
 * under Robolectric. It covers device and app details by type, the network type, screen
 * orientation and a fixed web server name. call() waits up to five seconds and parses the raw
 * reply, and info() asks getDeviceInfo for one type and returns its "data" value. Network state is
 * set through the connectivity shadow, and the orientation test reads the messages pushed to the
 * page after a rotation.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** getDeviceInfo, getNetworkType, setScreenOrientation, getDeviceOrientation, getWebServer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("deny");
    }

    @After
    public void close() {
        app.close();
    }

    private JSONObject call(String handler, String data) throws Exception {
        return new JSONObject((String) app.call(handler, data, 5000));
    }

    private Object info(String type) throws Exception {
        return call("getDeviceInfo", "{\"type\":\"" + type + "\"}").get("data");
    }

    @Test
    public void deviceInfoAnswersEachTypeAndTheWholeRecord() throws Exception {
        Context context = app.activity();
        PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Some types are numeric codes and some are names; both are sent as strings in the type
        // field.
        assertEquals(Build.VERSION.RELEASE, info("1"));
        assertEquals(Build.MANUFACTURER, info("company"));
        assertEquals(Build.MODEL, info("17"));
        assertEquals(screen.widthPixels + "," + screen.heightPixels, info("screenResolution"));
        assertEquals("Valnovik", info("appName"));
        assertEquals(pkg.versionName, info("appVersion"));
        assertEquals(pkg.versionCode, info("appVersionCode"));
        assertEquals("", info("10"));
        // The uuid stays the same across calls and is longer than eight characters.
        assertEquals(info("uuid"), info("uuid"));
        assertTrue(((String) info("uuid")).length() > 8);

        JSONObject all = (JSONObject) info("everything");
        assertEquals(Build.BRAND, all.getString("DeviceBrand"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), all.getString("SystemVersionCode"));
        assertEquals(screen.heightPixels, all.getInt("ScreenHeight"));
        assertEquals(context.getPackageName(), all.getString("AppPackageName"));
        // A call with no type returns the same full record as "everything", compared by its JSON
        // text.
        assertEquals(all.toString(), call("getDeviceInfo", "{}").getJSONObject("data").toString());

        JSONObject noData = call("getDeviceInfo", null);
        assertEquals(-1, noData.getInt("code"));
        // With no data at all the handler answers code -1, and its message carries the
        // NullPointerException text.
        assertTrue(noData.getString("message").startsWith("java.lang.NullPointerException"));

        assertEquals("easy_valnovik_image", call("getWebServer", null).getString("data"));
    }

    @Test
    public void networkTypeFollowsTheConnection() throws Exception {
        ConnectivityManager cm = app.activity().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi answers 1 and an LTE mobile link answers 4; with no active network the answer is
        // 0.
        assertEquals(1, call("getNetworkType", null).getInt("data"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, call("getNetworkType", null).getInt("data"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, call("getNetworkType", null).getInt("data"));
    }

    @Test
    public void orientationIsSetAndTheTurnReachesThePage() throws Exception {
        assertEquals(0, call("getDeviceOrientation", null).getJSONObject("data").getInt("orientation"));
        // Orientation "2" requests landscape and isFullScreen sets the fullscreen window flag; the
        // handler answers the string "0".
        assertEquals("0", app.call("setScreenOrientation", "{\"orientation\":\"2\",\"isFullScreen\":true}", 5000));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity().getRequestedOrientation());
        assertTrue((app.activity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        app.step("rotate:land");
        JSONObject turned = null;
        // Only the last orientation message is kept. If none arrived, turned stays null and the
        // next line fails with a NullPointerException.
        for (JSONObject m : app.toPage()) {
            if ("deviceOrientationDidChange".equals(m.optString("handlerName"))) {
                turned = new JSONObject(m.getString("data"));
            }
        }
        // The pushed message nests its own data object reporting 2, while getDeviceOrientation
        // then answers 1 for the same landscape turn.
        assertEquals(2, turned.getJSONObject("data").getInt("orientation"));
        assertEquals(1, call("getDeviceOrientation", null).getJSONObject("data").getInt("orientation"));

        assertEquals("0", app.call("setScreenOrientation", "{\"orientation\":\"4\"}", 5000));
        // Orientation "4" hands the choice back to the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.activity().getRequestedOrientation());
    }
}
