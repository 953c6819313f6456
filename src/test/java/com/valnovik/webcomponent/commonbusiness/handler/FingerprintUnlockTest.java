/*
 * Checks the page's "fingerprintUnlock" bridge call against simulated fingerprint events. A match
 * answers success; wrong fingers count down with a toast, and the third one fails the call.
 * Without an enrolled finger the call answers unavailable.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnovik.component.fingerprint.MyFingerprintManager;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** fingerprintUnlock: success when an enrolled finger matches, failure after three others. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest {
    private AppDriver app;

    @Before
    public void open() throws Exception {
        // a new process: the fingerprint manager reads the sensor at its first use
        ReflectionHelpers.setStaticField(MyFingerprintManager.class, "instance", null);
        app = new AppDriver(false).step("launch").step("click:btn_sure");
        assertTrue(app.screen(), app.await(() -> app.activity() instanceof MainActivity, 20000));
        app.step("allow");
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * These replies carry their text under "message", the success text as well.
     */
    private String message(String id) throws Exception {
        return new JSONObject((String) app.reply(id)).getString("message");
    }

    @Test
    public void matchSucceedsAndThreeOtherFingersFail() throws Exception {
        app.step("finger:enroll");
        String id = app.bridge("fingerprintUnlock", "{}");
        app.step("finger:match");
        assertEquals("成功", message(id));

        id = app.bridge("fingerprintUnlock", "{}");
        app.step("finger:other").step("finger:other");
        // After two wrong fingers the toast reports one try left and the call is still unanswered;
        // the third wrong finger answers with failure.
        assertEquals("指纹不匹配剩余 1", ShadowToast.getTextOfLatestToast());
        assertNull(app.reply(id));
        app.step("finger:other");
        assertEquals("验证失败", message(id));
    }

    @Test
    public void noEnrolledFingerIsUnavailable() throws Exception {
        assertEquals("指纹识别不可用", new JSONObject((String) app.call("fingerprintUnlock", "{}", 2000)).getString("message"));
    }
}
