/*
 * Covers bridge calls that hold page data: localStorage create and query, the field checks of
 * message, and the app-state events pushed by LoadJsBridge and registerAppStatusListener. Each
 * test launches the app and denies the first prompt. call sends a request and parses the answer as
 * JSON. Events are read from the messages sent toward the page and matched by handlerName and
 * data.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** localStorage, message, and the events LoadJsBridge and registerAppStatusListener push. */
@RunWith(RobolectricTestRunner.class)
public class PageDataTest {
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

    @Test
    public void localStorageStoresThenQueries() throws Exception {
        // Before create, a query for an unknown key answers null data.
        assertTrue(call("localStorage", "{\"action\":\"query\",\"key\":\"k\"}").isNull("data"));
        assertEquals(0, call("localStorage", "{\"action\":\"create\",\"key\":\"k\",\"value\":\"v1\"}").getInt("code"));
        assertEquals("v1", call("localStorage", "{\"action\":\"query\",\"key\":\"k\"}").getString("data"));

        // The stored value is still read after the restart step and a fresh wait for MainActivity.
        app.step("restart");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        assertEquals("v1", call("localStorage", "{\"action\":\"query\",\"key\":\"k\"}").getString("data"));

        // Without action the answer is params is error; an empty data string answers params is
        // null.
        assertEquals("params is error", call("localStorage", "{\"key\":\"k\"}").getString("message"));
        assertEquals("params is null", call("localStorage", "").getString("message"));
    }

    @Test
    public void messageNeedsActionDataAndEvent() throws Exception {
        // Each missing field is named in its own error message.
        assertEquals("event is null is error",
                call("message", "{\"action\":\"publish\",\"data\":\"hi\"}").getString("message"));
        assertEquals("data is null is error",
                call("message", "{\"action\":\"publish\",\"event\":\"e\"}").getString("message"));
        assertEquals("action is null is error", call("message", "{\"data\":\"hi\"}").getString("message"));
    }

    /** Both LoadJsBridge and registerAppStatusListener tell the page when the app leaves the
     * screen and comes back; neither answers the page's own call. */
    @Test
    public void appStatusReachesThePageFromBothHandlers() throws Exception {
        String load = app.bridge("LoadJsBridge", "{}");
        String status = app.bridge("registerAppStatusListener", "{}");
        app.step("home");
        // After the home step there are two onBackground events, one for each registered handler.
        assertEquals(2, count("onBackground"));
        app.step("return");
        assertEquals(2, count("onForeground"));
        assertNull(app.reply(load));
        assertNull(app.reply(status));
    }

    /**
     * Counts the messages sent toward the page whose handlerName is appStateChange and whose data
     * is the given state; all other messages are skipped.
     */
    private int count(String state) throws Exception {
        int n = 0;
        for (JSONObject m : app.toPage()) {
            if ("appStateChange".equals(m.optString("handlerName")) && state.equals(m.optString("data"))) {
                n++;
            }
        }
        return n;
    }
}
