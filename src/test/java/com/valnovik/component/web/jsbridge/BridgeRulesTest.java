/*
 * Drives the bridge through the H5 home page in MainActivity, reached after launch and btn_sure.
 * It checks that an unknown handler gets no reply and the bridge keeps working, that replies match
 * the calls they answer even when out of order, and that a handler on the screen takes precedence
 * over the global one. AppDriver's bridge returns a call id, reply reads the answer for that id
 * (null while none has come), and toPage lists what was sent to the page.
 */
package com.valnovik.component.web.jsbridge;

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
import org.robolectric.shadows.ShadowLog;

/** The bridge's rules as the H5 home screen's page meets them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRulesTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        // Allows up to 20 seconds for MainActivity, with its page, to become the current screen.
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void unknownHandlerIsNotAnsweredAndTheBridgeGoesOn() throws Exception {
        // Counts the messages sent to the page so far, so the one added below can be told apart.
        int sent = app.toPage().size();
        String id = app.bridge("noSuchHandler", "{}");
        // A later toast call is still answered with code 0 within 5 seconds.
        assertEquals(0, new JSONObject((String) app.call("toast", "still here", 5000)).getInt("code"));
        assertNull(app.reply(id));
        // Exactly one more message went to the page, the toast's reply, so nothing was sent for
        // the unknown handler.
        assertEquals(sent + 1, app.toPage().size());
    }

    @Test
    public void eachReplyGoesToTheCallThatAsked() throws Exception {
        String date = app.bridge("pickDate", "{\"type\":\"DATE\",\"value\":\"2023-01-02\"}");
        String toast = app.bridge("toast", "first");
        // The date call has no reply while its dialog is open, yet the later toast is already
        // answered.
        assertNull(app.reply(date));
        assertEquals(0, new JSONObject((String) app.reply(toast)).getInt("code"));
        assertTrue("the data interceptor sees the call's data", ShadowLog.getLogs().stream()
                .anyMatch(log -> "data from js:first".equals(log.msg)));

        // android:button1 is the dialog's positive button, which sends the picked date.
        app.step("click:android:button1");
        // "2023-01-02" comes back as year 2023, month 1, day 2.
        assertEquals("{\"year\":2023,\"month\":1,\"day\":2}", app.reply(date));
    }

    /** setBackType is global and local in MainWebActivity: the page's call sets the local one,
     * which the back key asks. */
    @Test
    public void localHandlerComesBeforeGlobal() throws Exception {
        app.bridge("setBackType", "{\"systemBackType\":\"self\"}");
        // With the back type set to self, the back key leaves MainActivity open.
        app.step("back");
        assertTrue(app.activity() instanceof MainActivity);
    }
}
