/*
 * Tests getLocation, which first sends the user through LocationPermissionActivity and then
 * answers with a location fix fed in by a "fix" step. Once permission is granted, a later call
 * skips that screen. A denied permission, or location switched off on the device, ends in a dialog
 * whose cancel button makes the page get code -1.
 */
package com.valnovik.webcomponent.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.valnovik.component.location.LocationPermissionActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getLocation: permission first, then the GPS fix; a denied permission or location switched off. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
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

    /** The page asks for the location; the permission screen asks the user, who answers. */
    private String getLocation(String answer) throws Exception {
        // getNewData asks for a fresh fix; the permission screen must appear within 5 s.
        String id = app.bridge("getLocation", "{\"getNewData\":true}");
        assertTrue(app.await(() -> app.activity() instanceof LocationPermissionActivity, 5000));
        app.step(answer);
        return id;
    }

    @Test
    public void getLocationAsksForPermissionThenAnswersTheFix() throws Exception {
        String id = getLocation("allow");
        // The fix is fed only after the permission screen has closed, which is when the handler
        // listens.
        assertTrue(app.await(() -> !app.isOpen(LocationPermissionActivity.class), 5000));
        app.step("fix:31.2304,121.4737");

        JSONObject data = new JSONObject((String) app.reply(id)).getJSONObject("data");
        // Each coordinate is answered twice, under a short and a long key.
        assertEquals(31.2304, data.getDouble("lat"), 1e-9);
        assertEquals(121.4737, data.getDouble("lon"), 1e-9);
        assertEquals(31.2304, data.getDouble("latitude"), 1e-9);
        assertEquals(121.4737, data.getDouble("longitude"), 1e-9);
        // A fix from the GPS provider is reported as type 1.
        assertEquals(1, data.getInt("locationType")); // GPS

        // granted now: the next call goes straight to the provider
        id = app.bridge("getLocation", "{\"getNewData\":true}");
        app.step("fix:30.5,120.1");
        assertEquals(30.5, new JSONObject((String) app.reply(id)).getJSONObject("data").getDouble("lat"), 1e-9);
    }

    @Test
    public void deniedPermissionOrLocationSwitchedOffAnswersFailure() throws Exception {
        String id = getLocation("deny");
        // After a denial, a dialog is cancelled and the page gets the missing-permission failure.
        app.step("tap:取消");
        assertEquals("{\"code\":-1,\"message\":\"缺少定位权限\"}", app.reply(id));

        // Switching location off makes an allowed request end in a prompt to turn it on;
        // cancelling that prompt answers a different failure.
        shadowOf((LocationManager) app.activity().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        id = getLocation("allow");
        app.step("tap:取消");
        assertEquals("{\"code\":-1,\"message\":\"取消打开定位开关\"}", app.reply(id));
    }
}
