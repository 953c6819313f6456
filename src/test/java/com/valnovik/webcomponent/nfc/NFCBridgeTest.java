/*
 * Calls the page's "NFC" bridge handler with different "action" values. A scan opens
 * NFCScanActivity and answers only the tag's uid. The "nfc:off" and "nfc:none" steps change the
 * device's NFC state, after which the support and switch queries change and the scan actions fail
 * before any screen opens. Every answer is compared as an exact JSON string, so key order and
 * message text matter.
 */
package com.valnovik.webcomponent.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnovik.component.nfc.read.NFCScanActivity;
import com.valnovik.module.main.ui.MainActivity;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's NFC calls: support and switch, a scan answered by a tag, and the failures. */
@RunWith(RobolectricTestRunner.class)
public class NFCBridgeTest {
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

    private String nfc(String action) throws Exception {
        // Waits up to 5 s and returns the answer as the raw JSON string.
        return (String) app.call("NFC", "{\"action\":\"" + action + "\"}", 5000);
    }

    @Test
    public void startScanNFCAnswersTheUidOfTheTag() throws Exception {
        String id = app.bridge("NFC", "{\"action\":\"startScanNFC\"}");
        assertTrue(app.await(() -> app.activity() instanceof NFCScanActivity, 5000));
        // The tag carries a uid and text, but the answer holds only the uid; the scan screen
        // closes itself.
        app.step("tag:04A224B2C35E80?text=hello");
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":{\"uid\":\"04A224B2C35E80\"}}", app.reply(id));
        assertFalse(app.isOpen(NFCScanActivity.class));
    }

    @Test
    public void supportAndSwitchAreAnsweredAndAScanFailsWithoutThem() throws Exception {
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":true}", nfc("isNFCSupport"));
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":true}", nfc("isNFCOpen"));

        // With NFC switched off, support stays true, the switch reads false, and startTranNFC
        // fails with "open:false".
        app.step("nfc:off");
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":true}", nfc("isNFCSupport"));
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":false}", nfc("isNFCOpen"));
        assertEquals("{\"code\":-1,\"message\":\"open:false\"}", nfc("startTranNFC"));

        // With no NFC hardware, both queries read false and the scan fails with "support:false"
        // before its screen opens.
        app.step("nfc:none");
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":false}", nfc("isNFCSupport"));
        assertEquals("{\"code\":0,\"message\":\"成功\",\"data\":false}", nfc("isNFCOpen"));
        assertEquals("{\"code\":-1,\"message\":\"support:false\"}", nfc("startScanNFC"));
        assertFalse(app.isOpen(NFCScanActivity.class));

        // An unknown action and a missing action fail with different messages.
        assertEquals("{\"code\":-1,\"message\":\"error action\"}", nfc("readNFC"));
        assertEquals("{\"code\":-1,\"message\":\"not action\"}", app.call("NFC", "{}", 5000));
    }
}
