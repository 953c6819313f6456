/*
 * Follows the app start from the splash: privacy consent, the app-config and update-record
 * requests answered by stubs, then the H5 home in MainActivity. The tests vary the stub records to
 * reach the disabled-app, disabled-user and unverified-device branches. They do this through
 * OpenApiRoutes.useRecords before launch, or through the "records:" step between restarts. "no
 * activity" in the screen dump means every activity has closed.
 */
package com.valnovik.module.main;

import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.OpenApiRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start path: privacy prompt, app config, update info, then the H5 home page. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void consentOpensTheH5PageOfTheUpdateRecordAndIsAskedOnce() throws Exception {
        app = new AppDriver(false).step("launch");
        // Before any choice, the consent dialog's confirm button is on screen.
        assertTrue(app.screen(), app.screen().contains("#btn_sure"));

        app.step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        assertTrue(app.screen(), app.screen().contains("http://127.0.0.1:18080/h5/index.html"));

        // After a restart the home page must open again; the test awaits MainActivity directly, so
        // consent is not asked a second time.
        app.step("restart");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
    }

    @Test
    public void declineClosesTheApp() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_cancel");
        assertTrue(app.screen(), app.screen().contains("no activity"));
    }

    @Test
    public void disabledAppShowsTheExitDialog() throws Exception {
        // The records are set before the driver is built, so the very first start already gets the
        // disabled-app answer.
        OpenApiRoutes.useRecords("disabled");
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.screen().contains("应用已停用"), 10000));
    }

    @Test
    public void disabledUserIsToldAndGoesOnADisabledDeviceClosesTheApp() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));

        app.step("records:user-disabled").step("restart");
        assertTrue(app.screen(), app.await(() -> app.screen().contains("用户已禁用"), 10000));
        // Cancelling the disabled-user notice lets the start continue to the home page. Tapping
        // exit on the device notice closes every activity.
        app.step("tap:取消");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));

        app.step("records:device-disabled").step("restart");
        assertTrue(app.screen(), app.await(() -> app.screen().contains("设备未认证"), 10000));
        app.step("tap:退出应用");
        assertTrue(app.screen(), app.screen().contains("no activity"));
    }
}
