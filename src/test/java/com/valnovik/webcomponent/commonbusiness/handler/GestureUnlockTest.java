/*
 * Exercises the page's gestureUnlock bridge call under Robolectric by driving a launched app with
 * AppDriver steps. Each test opens the main screen and sends a request with a type, draws patterns
 * as touch gestures on the lock views, and reads the reply for the request id. A pattern string
 * lists down, move and up points as fractions of the view's width and height. Within each test a
 * pattern is set with type 2 before type 0 or 1 verifies it. The last two tests also use the
 * sample screen, which reports through toasts.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.component.gesturelock.GestureLockSampleActivity;
import com.valnovik.component.gesturelock.LockSettingActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * gestureUnlock as its code has it: type 2 sets a pattern, 0 verifies it, 1 verifies and then
 * sets a new one; answers "0" or "-1". And the gesture lock sample screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureUnlockTest {
    /** Points 1 2 3 5 and 7 8 9 6 of the 3 x 3 grid; 1 2 3 only. */
    private static final String P1235 = "=down@0.17,0.17 move@0.5,0.17 move@0.83,0.17 move@0.5,0.5 up@0.5,0.5";
    /**
     * 0.17, 0.5 and 0.83 are the centres of the three columns or rows (1/6, 3/6 and 5/6 of the
     * side), so P7896 walks the bottom row left to right and ends on the middle of the right
     * column.
     */
    private static final String P7896 = "=down@0.17,0.83 move@0.5,0.83 move@0.83,0.83 move@0.83,0.5 up@0.83,0.5";
    /**
     * P123 joins only three points, one fewer than the set screen accepts, as the short-pattern
     * test checks.
     */
    private static final String P123 = "=down@0.17,0.17 move@0.5,0.17 up@0.83,0.17";
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /**
     * Starts the app and taps btn_sure, then waits up to 20 seconds for MainActivity, failing with
     * the screen dump as message; the allow step then answers the first prompt.
     */
    private void openPage() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("allow");
    }

    /**
     * Runs the app for 300 ms after sending so the lock or set screen is open before the test
     * touches it; the returned id is what reply later looks up.
     */
    private String unlock(String type) throws Exception {
        String id = app.bridge("gestureUnlock", "{\"type\":\"" + type + "\"}");
        app.run(300);
        return id;
    }

    /**
     * Draws the pattern twice on l_gesture_view, since the set screen asks for the same pattern
     * again to confirm it.
     */
    private void set(String pattern) throws Exception {
        app.step("touch:l_gesture_view" + pattern).step("touch:l_gesture_view" + pattern);
    }

    @Test
    public void setVerifyAndFailAfterFiveWrongPatterns() throws Exception {
        openPage();
        String id = unlock("2");
        set(P1235);
        assertEquals("0", app.reply(id));

        id = unlock("0");
        app.step("touch:l_lock_view" + P1235);
        assertEquals("0", app.reply(id));

        id = unlock("0");
        // Four wrong tries show the remaining count as 4, 3, 2 and then 1; the fifth wrong try
        // ends the request with -1.
        for (int i = 4; i > 0; i--) {
            app.step("touch:l_lock_view" + P7896);
            assertTrue(app.screen(), app.screen().contains("还可以再输入" + i + "次"));
        }
        app.step("touch:l_lock_view" + P7896);
        assertEquals("-1", app.reply(id));
    }

    @Test
    public void verifyThenSetReplacesThePattern() throws Exception {
        openPage();
        String id = unlock("2");
        set(P1235);
        // Type 1 first checks the current pattern, then moves to LockSettingActivity for the new
        // one; the reply 0 comes only after the new pattern is set.
        id = unlock("1");
        app.step("touch:l_lock_view" + P1235);
        assertTrue(app.activity() instanceof LockSettingActivity);
        set(P7896);
        assertEquals("0", app.reply(id));

        id = unlock("0");
        app.step("touch:l_lock_view" + P7896);
        assertEquals("0", app.reply(id));
    }

    @Test
    public void shortOrUnequalPatternsAreRedrawnAndBackFails() throws Exception {
        openPage();
        String id = unlock("2");
        app.step("touch:l_gesture_view" + P123);
        assertTrue(app.screen(), app.screen().contains("至少连接4个点，请重新绘制"));
        // A four-point first draw is accepted, but the second draw differs, so the set screen asks
        // to set again and stays open.
        app.step("touch:l_gesture_view" + P1235).step("touch:l_gesture_view" + P7896);
        assertTrue(app.screen(), app.screen().contains("与上次绘制不一致，请重新设置"));
        assertTrue(app.activity() instanceof LockSettingActivity);
        // Leaving the set screen with back answers -1 to the pending request.
        app.step("back");
        assertEquals("-1", app.reply(id));
    }

    @Test
    public void sampleScreenSetsAndVerifies() throws Exception {
        // Starts the sample screen directly, with no launch path and no bridge request; its
        // results show as toasts that list the points drawn.
        app = new AppDriver(false).step("start:" + GestureLockSampleActivity.class.getName());
        app.step("click:btn_set");
        set(P7896);
        assertEquals("设置成功!密码为:7896", ShadowToast.getTextOfLatestToast());
        app.step("click:btn_verify").step("touch:l_lock_view" + P7896);
        assertEquals("验证成功7896", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sampleVerifyBeforeSetKeepsTheStoredPattern() throws Exception {
        // tapping verify on the sample screen before setting a gesture leaves the page's pattern working
        openPage();
        String id = unlock("2");
        set(P1235);
        assertEquals("0", app.reply(id));
        app.step("start:" + GestureLockSampleActivity.class.getName()).step("click:btn_verify");
        // Presses back at most three times, stopping as soon as MainActivity is on top, so the
        // test holds whatever number of screens btn_verify opened.
        for (int i = 0; i < 3 && !(app.activity() instanceof MainActivity); i++) {
            app.step("back");
        }
        id = unlock("0");
        app.step("touch:l_lock_view" + P1235);
        assertTrue(app.screen(), app.activity() instanceof MainActivity);
        assertEquals("0", app.reply(id));
    }
}
