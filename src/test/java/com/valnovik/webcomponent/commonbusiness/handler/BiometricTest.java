/*
 * Checks the page's "biometric" bridge call against simulated fingerprint events: an enrolled
 * finger matching, a different finger, the prompt being closed, and no finger enrolled at all.
 * Success text comes back under "data" and failure text under "message".
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** biometric: the prompt answers success for a match, failure for another finger or when the user closes it. */
@RunWith(RobolectricTestRunner.class)
public class BiometricTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("allow");
    }

    @After
    public void close() {
        app.close();
    }

    private long answers(String id) throws Exception {
        // Counts the messages sent to the page that carry this call's response id, to show a
        // closed prompt answers only once.
        return app.toPage().stream().filter(m -> id.equals(m.optString("responseId"))).count();
    }

    @Test
    public void matchUnlocks() throws Exception {
        app.step("finger:enroll");
        String id = app.bridge("biometric", "{}");
        app.step("finger:match");
        assertEquals("解锁成功", new JSONObject((String) app.reply(id)).getString("data"));
    }

    @Test
    public void anotherFingerFailsAndTheNextCallCanMatch() throws Exception {
        app.step("finger:enroll");
        String id = app.bridge("biometric", "{}");
        app.step("finger:other");
        assertEquals("解锁失败", new JSONObject((String) app.reply(id)).getString("message"));
        // A failed attempt does not block the next call, which can still match.
        String next = app.bridge("biometric", "{}");
        app.step("finger:match");
        assertEquals("解锁成功", new JSONObject((String) app.reply(next)).getString("data"));
    }

    @Test
    public void closingThePromptFailsOnce() throws Exception {
        app.step("finger:enroll");
        String id = app.bridge("biometric", "{}");
        app.step("finger:cancel");
        assertEquals("解锁失败", new JSONObject((String) app.reply(id)).getString("message"));
        assertEquals(1, answers(id));
    }

    @Test
    public void noSensorIsUnavailable() throws Exception {
        // There is no finger:enroll step here, so the call reports biometrics as unavailable
        // within two seconds.
        assertEquals("生物识别不可用", new JSONObject((String) app.call("biometric", "{}", 2000)).getString("message"));
    }
}
