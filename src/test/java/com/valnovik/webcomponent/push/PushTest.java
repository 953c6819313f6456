/*
 * Tests the "jpush" bridge handler and how pushes and notification taps reach the page, read back
 * from app.toPage(). A tap while the app runs is delivered at once as onNotificationClick. A tap
 * that starts the app goes through SplashActivity and consent, and is delivered as
 * onNotificationClickOnReady only after the page sends setReadyReceivePush.
 */
package com.valnovik.webcomponent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnovik.mmkv.MMKVUtils;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.module.main.ui.SplashActivity;
import com.valnovik.module.web.ui.PushClickActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's "jpush" handler, pushes reaching the page, and notification taps. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Starts PushClickActivity with a URL-encoded extra that the page later receives as
     * {"msgId":"7"}.
     */
    private static final String TAP = "start:com.valnovik.module.web.ui.PushClickActivity?JMessageExtra="
            + "%7B%22msgId%22%3A%227%22%7D";
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /** The first start: privacy consent, then the H5 page with the notification prompt denied. */
    private void consent() throws Exception {
        app.step("click:btn_sure");
        assertTrue(app.await(() -> app.isOpen(MainActivity.class), 10000));
        app.step("deny");
    }

    private String answer(String data) throws Exception {
        // String.valueOf turns a null answer into "null" instead of failing a cast.
        return String.valueOf(app.call("jpush", data, 5000));
    }

    /** What native sent the page under that handler name, or null. */
    private String toPage(String handlerName) throws Exception {
        for (JSONObject m : app.toPage()) {
            if (handlerName.equals(m.optString("handlerName"))) {
                return m.getString("data");
            }
        }
        return null;
    }

    @Test
    public void registrationAliasPushAndTapReachThePage() throws Exception {
        app = new AppDriver(false).step("launch");
        consent();
        // The registration id is expected to be 19 lowercase hex characters.
        assertTrue(answer("{\"action\":\"getJpushId\"}").matches(".*\"data\":\"[0-9a-f]{19}\".*"));
        assertTrue(answer("{\"action\":\"setAlias\",\"alias\":\"bob\"}").contains("\"data\":\"bob\""));
        assertTrue(answer("{\"action\":\"getAlias\"}").contains("\"data\":\"bob\""));

        // A notification broadcast reaches the page through onPushArrived, carrying its title.
        app.step("broadcast:cn.jpush.android.intent.RECEIVE_MESSAGE?type=notification&msgId=7&title=Hi");
        assertEquals("Hi", new JSONObject(toPage("onPushArrived")).getString("notificationTitle"));

        app.step(TAP);
        assertEquals("{\"msgId\":\"7\"}", toPage("onNotificationClick"));
    }

    @Test
    public void tapWithoutTheWebScreenRelaunchesAndReplaysOnceThePageIsReady() throws Exception {
        // The tap arrives with no app running, so the splash screen shows first.
        app = new AppDriver(false).step(TAP);
        assertTrue(app.activity() instanceof SplashActivity);
        consent();
        // After consent the tap is neither held under the JPushCache key nor sent to the page yet.
        assertFalse(MMKVUtils.contain(PushClickActivity.JPushCache));
        assertEquals(null, toPage("onNotificationClickOnReady"));

        // Once the page says it is ready, the held tap is sent; await is used because delivery is
        // asynchronous.
        app.bridge("jpush", "{\"action\":\"setReadyReceivePush\"}");
        assertTrue(app.await(() -> {
            try {
                return "{\"msgId\":\"7\"}".equals(toPage("onNotificationClickOnReady"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
    }

    @Test
    public void aliasErrorsAndBadCallsAnswerFailures() throws Exception {
        app = new AppDriver(false).step("launch");
        consent();
        // An empty alias fails with the code "6001" as its message; empty data fails as a
        // parameter error.
        assertTrue(answer("{\"action\":\"setAlias\",\"alias\":\"\"}").contains("\"code\":-1,\"message\":\"6001\""));
        assertTrue(answer("").contains("params error"));
    }
}
