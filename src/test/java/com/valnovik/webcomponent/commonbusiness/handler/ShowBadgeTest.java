/*
 * Checks the launcher badge count by reading back the badge-count broadcasts the application has
 * sent, newest first. Each test builds its own AppDriver, drives it through named steps, and reads
 * launcherCount after each step to see the count at that moment. The first test follows the normal
 * start, where consent clears the count, and then the page's showBadge call. The second test
 * starts the sample screen directly.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnovik.component.launcherbadge.BadgeMainActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * showBadge and the launcher badge: the count the launcher is handed (the badge stand-in's
 * broadcast), from the page, from the start (SplashActivity clears it) and from the sample screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBadgeTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /** The count last handed to the launcher for this app, or -1. */
    private static int launcherCount() {
        // Robolectric's shadow application records every broadcast sent during the test, in order.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walking backwards makes the newest badge broadcast win; an older count is never returned
        // once a newer one exists.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                // A badge broadcast naming another package fails the test instead of being
                // skipped.
                assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                        intent.getStringExtra("badge_count_package_name"));
                return intent.getIntExtra("badge_count", -1);
            }
        }
        // No badge broadcast yet, which is distinct from a count of 0.
        return -1;
    }

    @Test
    public void startClearsAndThePageSetsTheCount() throws Exception {
        app = new AppDriver(false).step("launch");
        // Before consent nothing has been broadcast, so -1 and not 0.
        assertEquals(-1, launcherCount());
        app.step("click:btn_sure");
        // Accepting consent sends a count of 0 before MainActivity has even appeared.
        assertEquals(0, launcherCount());
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("allow").step("bridge:showBadge={\"badge\":\"5\"}");
        assertEquals(5, launcherCount());
        // A non-numeric badge makes the handler answer with the exception text, and the count set
        // earlier (5) stays.
        assertEquals("java.lang.NumberFormatException: For input string: \"x\"",
                app.call("showBadge", "{\"badge\":\"x\"}", 2000));
        assertEquals(5, launcherCount());
    }

    @Test
    public void sampleScreenSetsTheTypedCountOrZeroAndAsksForNotifications() throws Exception {
        app = new AppDriver(false).step("start:" + BadgeMainActivity.class.getName())
                .step("type:et_num=7").step("click:bt_set").step("deny");
        assertEquals(7, launcherCount());
        assertTrue(app.screen(), app.screen().contains("您还没有打开通知权限，现在去开启？"));
        // button2 is the dialog's negative button. Typing "x" then shows a toast and sets 0 rather
        // than keeping 7.
        app.step("click:android:button2").step("type:et_num=x").step("click:bt_set");
        assertEquals("Error input", ShadowToast.getTextOfLatestToast());
        assertEquals(0, launcherCount());
    }
}
