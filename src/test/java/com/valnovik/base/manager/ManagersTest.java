/*
 * Checks four base managers by driving the app through AppDriver: gray mode taken from the app
 * config records, switching the launcher to an alias, pinning a home-screen shortcut, and starting
 * the QR scanner. Each test creates its own driver in the app field, and close shuts it after the
 * test.
 */
package com.valnovik.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import com.valnovik.base.util.ShortcutUtil;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.module.main.ui.SplashActivity;
import com.valnovik.start.AppDriver;
import com.valnovik.stub.OpenApiRoutes;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** base.manager: gray mode (app config), launcher icon, home-screen shortcut, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /**
     * A screen counts as gray when its decor view uses a hardware layer, which is the sign this
     * check looks for. Any other layer type, including none, reads as not gray.
     */
    private static boolean gray(Activity activity) {
        return activity.getWindow().getDecorView().getLayerType() == View.LAYER_TYPE_HARDWARE;
    }

    @Test
    public void grayModeOfTheAppConfigGraysTheScreensOpenedAfterIt() throws Exception {
        // Chooses the "gray" app config records before the driver launches, so the config the app
        // fetches already asks for gray mode.
        OpenApiRoutes.useRecords("gray");
        app = new AppDriver(false).step("launch");
        // The splash screen opened at launch stays normal, because gray mode only reaches screens
        // opened after the config applies.
        assertFalse(gray(app.activity()));
        app.step("click:btn_sure");
        // Tapping btn_sure leads on to MainActivity, which is awaited for up to 10 seconds before
        // its window is checked.
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        assertTrue(gray(app.activity()));
    }

    @Test
    public void launcherIconSwitchesToAnAliasAndShortcutAndScanAreRequested() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        app = new AppDriver(false).step("launch");
        // Right after launch the real launcher class is the one in use.
        assertEquals(LauncherManager.launcherReal, LauncherManager.getLauncherClassName(context));
        // Switching to launcherAlias11 must make getLauncherClassName report the alias.
        LauncherManager.changeLauncher(context, LauncherManager.launcherAlias11);
        assertEquals(LauncherManager.launcherAlias11, LauncherManager.getLauncherClassName(context));

        // The shortcut id, label, icon and target screen go in together, and the call must report
        // success.
        assertTrue(ShortcutUtil.addShortCutCompat(context, "h5-home", "首页", com.valnovik.base.R.mipmap.ic_launcher, SplashActivity.class));
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // The pinned shortcut is read back from the system service, and its label must match the
        // one passed in.
        assertEquals("首页", pinned.get(0).getShortLabel().toString());

        ScanManager.openQrScan(app.activity());
        // openQrScan must start the capture screen for a result, so the next started-for-result
        // intent is the one to inspect.
        Intent scan = shadowOf(app.activity()).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The config sent with the scan asks for a scan that is not full screen.
        assertFalse(((ZxingConfig) scan.getSerializableExtra("zxingConfig")).isFullScreenScan());
    }
}
